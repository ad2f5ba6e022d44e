/*
 * Colors for a hex viewer's header, position text, border, content, unprintable characters,
 * alternative content and selection. The header and alternative content share ASH, and position
 * text and content text share DARK_GREY_PRIMING.
 */
package com.welvitro.ready.ui.style.servicev;

import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

public class HexViewerStyle {
    public static Color HEADER_BACKGROUND = GlobalColors.ASH;
    public static Color CHAR_POSITION_TEXT_COLOR = GlobalColors.DARK_GREY_PRIMING;
    public static Color BORDER = GlobalStyles.Borders.DEFAULT_COLOR;

    public static Color CONTENT_BACKGROUND = GlobalColors.WHITE;
    public static Color CONTENT_FOREGROUND = GlobalColors.DARK_GREY_PRIMING;
    /**
     * Unprintable characters use a background and text pair separate from the regular content
     * colors.
     */
    public static Color UNPRINTABLE_BACKGROUND_COLOR = GlobalColors.SUNGLOW;
    public static Color UNPRINTABLE_TEXT_COLOR = GlobalColors.EVENING_LAKE_WATER;
    public static Color ALTERNATIVE_CONTENT_BACKGROUND = GlobalColors.ASH;
    public static Color SELECTION_CONTENT_BACKGROUND = GlobalColors.ANAKIWA;
}
