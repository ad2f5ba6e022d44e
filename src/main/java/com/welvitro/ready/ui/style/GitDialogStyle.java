/*
 * Background, border, list and separator colors for a dialog; all border fields and the separator
 * use GlobalColors.GAINSBORO, and each field is public and not final, so it can be reassigned.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class GitDialogStyle extends GlobalStyles {

    public static Color BACKGROUND_COLOR = GlobalColors.SNOW_WHITE_COLOR;
    public static Color SECONDARY_BACKGROUND_COLOR = GlobalColors.WHITE;
    public static Color BORDER_COLOR = GlobalColors.GAINSBORO;
    public static Color SECONDARY_BORDER_COLOR = GlobalColors.GAINSBORO;
    public static Color LIST_BACKGROUND_COLOR = GlobalColors.WHITE;
    public static Color SEPARATOR_COLOR = GlobalColors.GAINSBORO;
}
