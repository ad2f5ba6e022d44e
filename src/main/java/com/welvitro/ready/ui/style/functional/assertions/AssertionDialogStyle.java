/*
 * Holds the row height and colors for the assertion dialog: category list, assertion panels,
 * deprecated label, right panel, hover state and scrollbars. All fields are public, static and
 * non-final, so any code may reassign them and later readers see the new value. Each field copies
 * its GlobalColors or Common reference when the class initializes, so reassigning that source
 * field afterwards does not change the value held here.
 */
package com.welvitro.ready.ui.style.functional.assertions;

import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

public class AssertionDialogStyle extends GlobalStyles {
	public static int CATEGORY_ROW_HEIGHT = 28;
	public static Color HEADER_LABEL_COLOR = GlobalColors.LIGHT_SLATE_GRAY;
	public static Color CATEGORY_LIST_BORDER_COLOR = GlobalColors.GAINSBORO;
	public static Color CATEGORY_LIST_SELECTED_ITEM_BORDER_COLOR = GlobalColors.GAINSBORO;
	public static Color CATEGORY_LIST_BACKGROUND_COLOR = GlobalColors.WHITE;
	public static Color CATEGORY_LIST_SELECTED_BACKGROUND_COLOR = GlobalColors.ICEBERG;

	public static Color ASSERTION_PANEL_FOREGROUND_COLOR = Common.ENABLED_TEXT_COLOR;
	public static Color ASSERTION_PANEL_BACKGROUND_COLOR = GlobalColors.WHITE;
	public static Color ASSERTION_PANEL_BORDER_COLOR = GlobalColors.GAINSBORO;
	/**
	 * Selected and hovered panel backgrounds share AQUA_SPRING, so only the selected border color
	 * tells a selected panel apart from a hovered one.
	 */
	public static Color ASSERTION_PANEL_SELECTED_BACKGROUND_COLOR = GlobalColors.AQUA_SPRING;
	public static Color ASSERTION_PANEL_SELECTED_BORDER_COLOR = GlobalColors.SHINY_GREENISH_BLUE;
	public static Color ASSERTION_PANEL_DESCRIPTION_COLOR = GlobalColors.DOVE_GRAY;
	public static Color ASSERTION_PANEL_DEPRECATED_LABEL_BACKGROUND_COLOR = GlobalColors.GAINSBORO;
	public static Color ASSERTION_PANEL_DEPRECATED_LABEL_FOREGROUND_COLOR = GlobalColors.BLACK_EARTH;

	public static Color RIGHT_PANEL_BACKGROUND_COLOR = GlobalColors.SNOW_WHITE_COLOR;

	public static Color HOVERED_BACKGROUND_COLOR = GlobalColors.AQUA_SPRING;

	public static Color  SCROLLBAR_THUMB_COLOR = GlobalColors.CONCRETE;
	public static Color  SCROLLBAR_TRACK_COLOR = GlobalColors.WHITE;
}
