/*
 * Label text colors; the enabled and disabled states both use GlobalColors.BLACK_EARTH.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class JLabelStyle extends GlobalStyles {
    public static Color FOREGROUND_COLOR = GlobalColors.BLACK_EARTH;
    public static Color FOREGROUND_DISABLED_COLOR = GlobalColors.BLACK_EARTH;
}
