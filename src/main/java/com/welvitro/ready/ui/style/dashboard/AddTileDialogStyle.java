/*
 * Sets the background and border colors that mark the selected tile in the add-tile dialog; both
 * are public and can be reassigned at run time.
 */
package com.welvitro.ready.ui.style.dashboard;

import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

public class AddTileDialogStyle extends GlobalStyles {

    public static Color SELECTED_TILE_BACKGROUND_COLOR = GlobalColors.AQUA_SPRING;
    public static Color SELECTED_TILE_BORDER_COLOR = GlobalColors.SHINY_GREENISH_BLUE;

}
