// Stand-in for the host platform's icon path: a themed path asks for the dark variant ("name___dark.ext")
// under a dark theme, and ImageLoader falls back to the plain file when there is none.
package com.eviware.soapui.support.icons;

import com.eviware.soapui.ui.common.ThemeUtils;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImagePath implements Icon {
    private final String path;

    private ImagePath(String path) {
        this.path = path;
    }

    /**
     * An icon of a design-kit widget; it follows the theme like any themed icon.
     */
    public static ImagePath widget(String path) {
        return themed(path);
    }

    public static ImagePath themed(String path) {
        if (path == null || ThemeUtils.isLightTheme()) {
            return new ImagePath(path);
        }
        int dot = path.lastIndexOf('.');
        return new ImagePath(dot > 0 ? path.substring(0, dot) + ImageLoader.BACKTRACK_SEPARATOR + "dark" + path.substring(dot) : path);
    }

    public String getPath() {
        return path;
    }

    /**
     * As an icon (actions take the path as their icon), it paints the image it names; a missing image
     * paints nothing.
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        ImageIcon icon = ImageLoaderSingleton.INSTANCE.load(this);
        if (icon != null) {
            icon.paintIcon(c, g, x, y);
        }
    }

    @Override
    public int getIconWidth() {
        ImageIcon icon = ImageLoaderSingleton.INSTANCE.load(this);
        return icon == null ? 0 : icon.getIconWidth();
    }

    @Override
    public int getIconHeight() {
        ImageIcon icon = ImageLoaderSingleton.INSTANCE.load(this);
        return icon == null ? 0 : icon.getIconHeight();
    }

    @Override
    public String toString() {
        return path;
    }
}
