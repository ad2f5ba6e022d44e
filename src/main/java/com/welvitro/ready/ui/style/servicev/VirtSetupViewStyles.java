/*
 * Colors and sizes for a setup view with configuration and virt panels, tabs, a route-to field, a
 * search field, a table header and response entries. Tab colors reuse the desktop panel tab
 * colors, and the search border follows the shared search field style.
 */
package com.welvitro.ready.ui.style.servicev;

import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

public class VirtSetupViewStyles {
    public static Color CONFIGURATION_PANEL_BACKGROUND_COLOR = GlobalColors.SNOW_WHITE_COLOR;
    public static Color VIRT_PANEL_BACKGROUND_COLOR = GlobalColors.NIVEA;
    public static Color TAB_ITEM_TOP_COLOR = GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_COLOR;
    public static Color TAB_ITEM_BOTTOM_COLOR = GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_BOTTOM_COLOR;
    public static Color TAB_ITEM_HOVER_TOP_COLOR = GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_HOVER_COLOR;
    public static Color TAB_ITEM_HOVER_BOTTOM_COLOR = GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_HOVER_BOTTOM_COLOR;
    public static Color ROUTE_TO_FIELD_BORDER_COLOR = GlobalColors.GRAY_HARBOR;
    public static Color ROUTE_TO_FIELD_BACKGROUND = GlobalColors.WHITE;
    public static Color SEARCH_FIELD_BORDER_COLOR = GlobalStyles.SearchField.BORDER_COLOR;
    /**
     * A fixed header height, while the table's horizontal margin below tracks the shared base gap.
     */
    public static int VIRT_TABLE_HEADER_HEIGHT = 24;
    public static Color VIRT_TABLE_HEADER_TEXT_COLOR = GlobalColors.HEMATITE;
    public static Color VIRT_TABLE_HEADER_BACKGROUND = GlobalColors.SNOW_WHITE_COLOR;
    public static int VIRT_TABLE_HORIZONTAL_MARGIN = GlobalStyles.Gap.BASE;
    public static Color VIRT_ACTIONS_TEXT_COLOR = GlobalColors.TOPAZ_LONDON_BLUE;
    public static Color VIRT_RESPONSE_BACKGROUND = GlobalColors.WHITE;
    /**
     * Selection inverts the response colors: a TOPAZ_LONDON_BLUE background with WHITE text
     * instead of WHITE with BLACK. The same blue is also used for action text.
     */
    public static Color VIRT_SELECTED_RESPONSE_BACKGROUND = GlobalColors.TOPAZ_LONDON_BLUE;
    public static Color VIRT_RESPONSE_TEXT_COLOR = GlobalColors.BLACK;
    public static Color VIRT_SELECTED_RESPONSE_TEXT_COLOR = GlobalColors.WHITE;
}
