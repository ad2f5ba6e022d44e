// Stand-in for the host platform's theme helpers. The theme is chosen with the system property
// "ui.theme" ("light" or "dark"); without it the light theme is used.
package com.eviware.soapui.ui.common;

import java.awt.Color;

public class ThemeUtils {
    public static final String THEME_PROPERTY = "ui.theme";
    public static final String DARK = "dark";

    public static boolean isLightTheme() {
        return !DARK.equalsIgnoreCase(System.getProperty(THEME_PROPERTY, "light").trim());
    }

    /**
     * "#rrggbb" for an SVG fill or stroke attribute.
     */
    public static String encodeColor(Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
