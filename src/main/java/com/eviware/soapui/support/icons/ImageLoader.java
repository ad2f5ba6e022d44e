/*
 * Resolves image paths to URLs and loads them as Swing icons. A lookup tries the file system, then
 * the bundled images resource directory, then a PNG twin of a GIF, then extra class loaders, and
 * retries with up to two backtrack keys. Each result, hit or miss, lives in one expiring cache
 * that load, resolveUrl and getAbsolutePath all read.
 */
package com.eviware.soapui.support.icons;

import com.eviware.soapui.SoapUICore;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.welvitro.ready.core.Logging;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;

public class ImageLoader {

    private static final String IMAGES_RESOURCE_PATH = "/com/eviware/soapui/resources/images";
    private static final String PNG_EXTENSION = ".png";
    private static final String GIF_EXTENSION = ".gif";
    private static final String SVG_EXTENSION = ".svg";
    public static final String BACKTRACK_SEPARATOR = "___";

    private final List<ClassLoader> extraClassLoaders;
    private final ImageTypeLoader.SVG svg = new ImageTypeLoader.SVG();
    private final ImageTypeLoader.PNG png = new ImageTypeLoader.PNG();

    ///A map to cache the paths to the images to be loaded.
    // If the path is not found, it will be put as None
    LoadingCache<String, Optional<URL>> pathCache =
            CacheBuilder.newBuilder().maximumSize(1000).expireAfterWrite(10, TimeUnit.MINUTES).build(
                    new CacheLoader<>() {
                        @Override
                        public Optional<URL> load(String key) {
                            // Tries the key as given, then after one backtrack step, then after
                            // two: "a___b___c.png" is tried as itself, then "a___b.png", then
                            // "a.png". A null fallback key yields empty.
                            return getURLFor(key).or(() -> {
                                String firstFallbackKey = getBacktrackKey(key);
                                return getURLFor(firstFallbackKey).or(() -> {
                                    String secondFallbackKey = getBacktrackKey(firstFallbackKey);
                                    return getURLFor(secondFallbackKey);
                                });
                            });
                        }
                    });

    /**
     * Cuts from the last "___" up to the extension, so "tools/run___16.png" becomes
     * "tools/run.png". Gives null for null input, a separator at index 0, or no dot after the
     * separator.
     */
    private static String getBacktrackKey(String key) {
        if (key == null) {
            return null;
        }
        var lastSep = key.lastIndexOf(BACKTRACK_SEPARATOR);
        var lastDot = key.lastIndexOf('.');
        if (lastSep > 0 && lastDot > lastSep) {
            return key.substring(0, lastSep) + key.substring(lastDot);
        }
        return null;
    }

    private Optional<URL> getURLFor(String path) {
        if (path == null) {
            return Optional.empty();
        }
        try {
            File file = new File(path);
            // An existing directory ends the search with no result instead of falling through to
            // the class path lookups.
            if (file.exists()) {
                if (file.isDirectory()) {
                    return Optional.empty();
                }
                return Optional.of(file.toURI().toURL());
            }
            var p = path;
            // For "/run.png" the resource tried is "/com/eviware/soapui/resources/images/run.png".
            if (isNotDirectory(p)) {
                // root-level images are looked up under the images resource directory
                p = IMAGES_RESOURCE_PATH + p;
                URL imgURL = SoapUICore.class.getResource(p);
                if (imgURL != null) {
                    return Optional.of(imgURL);
                }

            }
            // The PNG lookup uses p, which carries the images directory prefix only when the
            // branch above added it.
            if (path.endsWith(GIF_EXTENSION)) {
                // first check if a png file with the same name exists
                URL imgURL = SoapUICore.class.getResource(p.replace(GIF_EXTENSION, PNG_EXTENSION));
                if (imgURL != null) {
                    return Optional.of(imgURL);
                }
            }
            // Extra class loaders receive the unprefixed original path, in the order they were
            // added.
            for (ClassLoader loader : extraClassLoaders) {
                var url = loader.getResource(path);
                if (url != null) {
                    return Optional.of(url);
                }
            }
        } catch (Exception e) {
            Logging.logError(e, "Failed to find icon [" + path + "]");
        }
        return Optional.empty();
    }

    /**
     * True when no '/' follows the first character, as for "/run.png" but not for
     * "/tools/run.png".
     */
    private static boolean isNotDirectory(String p) {
        if (p.indexOf('/', 1) == -1) {
            //root directory is not allowed, item should be in a subdirectory
            return true;
        }
        return false;
    }

    public ImageLoader(List<ClassLoader> extraClassLoaders) {
        // Copying lets later additions work even when the caller passes an immutable list, as
        // List.of() is.
        this.extraClassLoaders = new ArrayList<>(extraClassLoaders);
    }

    public void addExtraClassLoader(ClassLoader loader) {
        extraClassLoaders.add(loader);
    }

    /**
     * Returns null for an invalid path or when no URL is found; loader and cache failures are
     * rethrown unchecked.
     */
    public ImageIcon load(String path) {
        if (isInvalidPath(path)) {
            return null;
        }
        try {
            return pathCache.get(path).map(url -> {
                // Only ".svg" goes to the SVG loader; every other extension, GIF included, goes
                // through the raster loader.
                ImageTypeLoader imageTypeLoader = path.endsWith(SVG_EXTENSION) ? svg : png;
                try {
                    return imageTypeLoader.load(url);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).orElse(null);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }


    private boolean isInvalidPath(String path) {
        // Rejects, for example, null, "  " and "icon.".
        return (path == null) || (path.trim().isEmpty()) || (path.endsWith("."));
    }

    /**
     * Shares the cache with load, but a cache failure is logged and gives null instead of an
     * exception.
     */
    public URL resolveUrl(String path) {
        if (isInvalidPath(path)) {
            return null;
        }
        try {
            return pathCache.get(path).orElse(null);
        } catch (ExecutionException e) {
            Logging.logError(e, "Exception while resolving URL for path: " + path);
            return null;
        }
    }

    /**
     * File URLs become an absolute local path; other URLs, such as class path resources, are
     * returned in their string form.
     */
    public String getAbsolutePath(String path) {
        try {
            return this.pathCache.get(path).map(url -> {
                if ("file".equals(url.getProtocol())) {
                    File iconFile = new File(URI.create(url.toString()));
                    return iconFile.getAbsolutePath();
                } else {
                    return url.toString();
                }
            }).orElse(null);
        } catch (ExecutionException e) {
            throw new RuntimeException("Exception while getting image absolute path", e);
        }
    }


}
