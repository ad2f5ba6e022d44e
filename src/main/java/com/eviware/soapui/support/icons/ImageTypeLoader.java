/*
 * Strategies that turn a resolved image URL into an ImageIcon. The raster variant goes through the
 * AWT toolkit; the SVG variant builds FlatLaf SVG icons and keeps them in its own per-URL cache.
 */
package com.eviware.soapui.support.icons;

import com.formdev.flatlaf.extras.FlatSVGIcon;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;

public interface ImageTypeLoader {
    ImageIcon load(URL url) throws Exception;

    class PNG implements ImageTypeLoader {
        @Override
        public ImageIcon load(URL url) throws Exception {
            Image image = Toolkit.getDefaultToolkit().getImage(url);
            return new ImageIcon(image);
        }
    }

    class SVG implements ImageTypeLoader {
        /**
         * Holds up to 1000 icons, each expiring ten minutes after being written, so repeated loads
         * of one URL within that window return the same icon instance.
         */
        LoadingCache<URL, ImageIcon> iconCache = CacheBuilder.newBuilder().maximumSize(1_000)
                .expireAfterWrite(10, TimeUnit.MINUTES).build(new CacheLoader<>() {
            @Override
            public ImageIcon load(URL key) {
                return SVG.this.loadImageFromDisk(key);
            }
        });

        public SVG() {
        }


        @Override
        public ImageIcon load(URL url) throws Exception {
            // A failure while building the icon surfaces as the cache's checked exception, covered
            // by throws Exception.
            return iconCache.get(url);
        }

        final ImageIcon loadImageFromDisk(URL key) {
            return new FlatSVGIcon(key);
        }
    }
}
