// Stand-in for the host platform's icon path: a themed path asks for the dark variant ("name___dark.ext")
// under a dark theme, and ImageLoader falls back to the plain file when there is none.
package com.eviware.soapui.support.icons;

import com.eviware.soapui.ui.common.ThemeUtils;

public class ImagePath {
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

    @Override
    public String toString() {
        return path;
    }
}
