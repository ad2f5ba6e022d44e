/*
 * Gathers tab fill and border colors for a tabbed pane by copying references from GlobalColors and
 * GlobalStyles.TabbedPaneControl when the class initializes, so later reassignment of those
 * sources is not seen here.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class DialogTabbedPaneUIStyle {

	public static Color TAB_BACKGROUND = GlobalColors.SNOW_WHITE_COLOR;
	public static Color ACTIVE_TAB_BACKGROUND = GlobalColors.WHITE;

	public static Color TAB_BORDER_COLOR = GlobalStyles.TabbedPaneControl.BORDER_COLOR;
	public static Color ACTIVE_TAB_BORDER_COLOR = GlobalStyles.TabbedPaneControl.SELECTED_BORDER_COLOR;

	public static Color DISABLED_TAB_BACKGROUND_COLOR = GlobalStyles.TabbedPaneControl.DISABLED_BACKGROUND_COLOR;

}
