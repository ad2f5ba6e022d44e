/*
 * Button colors for the enabled, hovered and disabled states, each copied from the shared toolbar
 * styles when the class initialises.
 */
package com.welvitro.ready.ui.style.merge.conflicts;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

public class MergeConflictsButtonStyle {

    public static Color enabledColor = GlobalStyles.Toolbar.ENABLED_COLOR;
    public static Color enabledBorderColor = GlobalStyles.Toolbar.ENABLED_BORDER_COLOR;
    public static Color enabledTextColor = GlobalStyles.Toolbar.ENABLED_TEXT_COLOR;

    public static Color hoveredColor = GlobalStyles.Toolbar.HOVERED_COLOR;
    public static Color hoveredBorderColor = GlobalStyles.Toolbar.HOVERED_BORDER_COLOR;
    public static Color hoveredTextColor = GlobalStyles.Toolbar.HOVERED_TEXT_COLOR;

    public static Color disabledColor = GlobalStyles.Toolbar.DISABLED_COLOR;
    public static Color disabledBorderColor = GlobalStyles.Toolbar.DISABLED_BORDER_COLOR;
    /**
     * Takes enabledTextColor's value at class initialisation; reassigning enabledTextColor later
     * leaves this unchanged.
     */
    public static Color disabledTextColor = enabledTextColor;

}
