/*
 * Holds the corner arc and colors for a filled, rounded label; each disabled color equals its
 * enabled counterpart, so the disabled state shows no color change unless a field is reassigned.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class FilledRoundLabelStyle extends GlobalStyles {
    public static final int ARC_SIZE = 8;
    public static Color BACKGROUND_COLOR = DefaultThemePalette.COLOR_WHITE_01;
    public static Color BACKGROUND_DISABLED_COLOR = DefaultThemePalette.COLOR_WHITE_01;
    public static Color BORDER_COLOR = DefaultThemePalette.COLOR_WHITE_01;
    public static Color BORDER_DISABLED_COLOR = DefaultThemePalette.COLOR_WHITE_01;

    public static Color FOREGROUND_COLOR = GlobalColors.BLACK_EARTH;
    public static Color FOREGROUND_DISABLED_COLOR = GlobalColors.BLACK_EARTH;
}
