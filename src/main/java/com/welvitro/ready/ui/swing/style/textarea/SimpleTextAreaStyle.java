/*
 * Colors for a simple text area in its enabled and disabled states, held as public, mutable
 * statics taken from the global palette.
 */
package com.welvitro.ready.ui.swing.style.textarea;

import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

public class SimpleTextAreaStyle extends GlobalStyles {
    public static Color BACKGROUND_COLOR = GlobalColors.WHITE;
    public static Color BACKGROUND_DISABLED_COLOR = GlobalColors.ASH;

    /**
     * The border color is the same whether the area is enabled or disabled.
     */
    public static Color BORDER_COLOR = GlobalColors.CONCRETE;
    public static Color BORDER_DISABLED_COLOR = GlobalColors.CONCRETE;

    public static Color FOREGROUND_COLOR = GlobalColors.BLACK_EARTH;
    public static Color FOREGROUND_DISABLED_COLOR = GlobalColors.INDEPENDENCE;

}
