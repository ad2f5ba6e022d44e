/*
 * Process-wide access point for icons, wrapping one ImageLoader that starts with no extra class
 * loaders. Loaded icons are memoised per path string in a static map that never evicts, unlike the
 * loader's expiring cache. Scaling and the reverse lookup from an icon to its path build on that
 * map.
 */
package com.eviware.soapui.support.icons;

import com.eviware.soapui.support.UISupport;
import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ImageLoaderSingleton {
    INSTANCE;

    private static final ConcurrentHashMap<String, ImageIcon> ICON_CACHE = new ConcurrentHashMap<>();
    private static final Logger log = LoggerFactory.getLogger(ImageLoaderSingleton.class);
    private final ImageLoader imageLoader = new ImageLoader(List.of());

    /**
     * computeIfAbsent stores no entry when the loader returns null, so a path that yields no icon
     * is retried on every call; an exception from the loader is logged and gives null.
     */
    public ImageIcon load(String path) {
        if (StringUtils.isBlank(path)) {
            return null;
        }
        try {
            return ICON_CACHE.computeIfAbsent(path, imageLoader::load);
        } catch (Exception e) {
            log.warn("Failed to load image from path: {}", path, e);
            return null;
        }
    }

    public ImageIcon load(ImagePath path) {
        if (path == null) {
            return null;
        }
        return load(path.getPath());
    }

    public ImageIcon loadAndScale(String path, int width, int height) {
        ImageIcon imageIcon = load(path);
        return scaleIcon(imageIcon, width, height);
    }

    public ImageIcon loadAndScale(ImagePath path, int width, int height) {
        return loadAndScale(path.getPath(), width, height);
    }

    public URL resolveUrl(String path) {
        return imageLoader.resolveUrl(path);
    }

    public String getAbsolutePath(ImagePath path) {
        return imageLoader.getAbsolutePath(path.getPath());
    }

    public void addExtraClassLoader(ClassLoader loader) {
        imageLoader.addExtraClassLoader(loader);
    }

    /**
     * SVG icons are re-derived at the new size, keeping them vector-based; other icons are scaled
     * through UISupport.
     */
    public ImageIcon scaleIcon(ImageIcon icon, int width, int height) {
        if (icon instanceof FlatSVGIcon flatSVGIcon) {
            return flatSVGIcon.derive(width, height);
        }

        return UISupport.scaleIcon(icon, width, height);
    }

    /**
     * Linear scan by equals over the memo map, returning the first matching key. A scaled or
     * derived icon is not in the map, so it gives "", as does null.
     */
    public String getIconPath(Icon icon) {
        if (icon == null) {
            return "";
        }

        return ICON_CACHE.entrySet().stream()
                .filter(e -> icon.equals(e.getValue()))
                .findFirst()
                .map(Map.Entry::getKey)
                .orElse("");
    }
}
