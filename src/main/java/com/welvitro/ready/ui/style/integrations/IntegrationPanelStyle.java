/*
 * Sizes and colors for an integrations panel made of tiles, left and right panels, category and
 * section titles, a search field and an offline message, each mapped onto a shared GlobalColors
 * value.
 */
package com.welvitro.ready.ui.style.integrations;

import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

public class IntegrationPanelStyle extends GlobalStyles {

    public static final int INNER_TILE_BORDER = 4;
    public static final int INNER_TILE_LEFT_BORDER = 15;
    public static final int CATEGORY_TITLE_SIZE = 14;
    public static final int BUTTON_WIDTH = 65;

    /**
     * These colors are public static but not final, so code may reassign them at runtime, and
     * every later reader sees the new value.
     */
    public static Color TILE_BACKGROUND = GlobalColors.WHITE;
    public static Color RIGHT_PANEL_BACKGROUND = GlobalColors.SNOW_WHITE_COLOR;
    public static Color LEFT_PANEL_BACKGROUND = GlobalColors.WHITE;
    public static Color CATEGORY_TITLE_COLOR = GlobalColors.SMOKE;
    public static Color SECTION_TITLE_COLOR = GlobalColors.SMOKE;
    public static Color SEARCH_FIELD_BACKGROUND_COLOR = GlobalColors.NIVEA;
    public static Color TEXT_COLOR = GlobalColors.TUNA;
    public static Color OFFLINE_PANEL_TEXT_COLOR = GlobalColors.ALUMINIUM;
}
