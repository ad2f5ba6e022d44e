/*
 * Gathers colors and one padding value for a wizard's panes, selection states and search field,
 * copying references from GlobalColors and GlobalStyles.Dialog when the class initializes.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class GetDataWizardStyle {
	public static Color PROJECT_NAME_COLOR = GlobalColors.TOPAZ_LONDON_BLUE;
	public static Color PANE_BORDER_COLOR = GlobalColors.LONDON_RAIN;

	public static Color SPLIT_PANE_TITLE_COLOR = GlobalColors.HEMATITE;
	public static Color SELECTED_BACKGROUND_COLOR = GlobalColors.PARADISE_BEACH_WATER;
	public static Color SELECTED_FOREGROUND_COLOR = GlobalColors.WHITE;
	public static Color UNSELECTED_TITLE_FOREGROUND_COLOR = GlobalColors.HEMATITE;
	public static Color UNSELECTED_PROPERTY_FOREGROUND_COLOR = GlobalColors.HEMATITE;
	public static Color DIALOG_BACKGROUND_COLOR = GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR;

	/**
	 * This is a compile-time constant, so classes that read it compile the 12 into their own code
	 * and must be recompiled after it changes.
	 */
	public static final int HORIZONTAL_ITEM_PADDING = 12;
	public static Color SEARCH_COMPONENT_BACKGROUND_COLOR = GlobalColors.WHITE;
	public static Color SEARCH_COMPONENT_BORDER_COLOR = GlobalColors.SILVER;
	public static Color PROPERTY_BORDER_COLOR = GlobalColors.SILVER;
}
