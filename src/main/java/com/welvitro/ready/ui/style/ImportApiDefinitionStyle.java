/*
 * Colors for a white import panel and factories for its search field's default and hover borders.
 * Each factory builds a new border on every call and reads the field values at that moment, so a
 * reassigned color affects only borders created afterwards.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class ImportApiDefinitionStyle extends GlobalStyles {
    public static Color MAIN_PANEL_BACKGROUND = GlobalColors.WHITE;
    public static Color BUTTONS_PANEL_BACKGROUND = GlobalColors.WHITE;
    public static Color TABS_PANEL_BACKGROUND = GlobalColors.WHITE;

    public static Color SEARCH_FIELD_BACKGROUND = GlobalColors.WHITE;

    public static Color SEARCH_FIELD_DEFAULT_BORDER_COLOR = Button.ENABLED_BORDER_COLOR_WHITE;
    public static Color SEARCH_FIELD_HOVER_BORDER_COLOR = GlobalColors.PARADISE_BEACH_WATER;

    public static Color MAIN_PANEL_FOREGROUND = GlobalColors.BLACK;

    private static final int COMPOUND_BORDER_THICKNESS = 1;
    /**
     * The outer 1-pixel line matches the panel background and the inner one shows the border
     * color, giving 2 pixels of insets per side; the hover border has the same insets, so swapping
     * the two does not shift the field's content.
     */
    public static Border createSearchFieldDefaultBorder() {
        return BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( MAIN_PANEL_BACKGROUND, COMPOUND_BORDER_THICKNESS ),
                BorderFactory.createLineBorder( SEARCH_FIELD_DEFAULT_BORDER_COLOR, COMPOUND_BORDER_THICKNESS ) );
    }

    public static Border createSearchFieldHoverBorder() {
        return BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( MAIN_PANEL_BACKGROUND, COMPOUND_BORDER_THICKNESS ),
                BorderFactory.createLineBorder( SEARCH_FIELD_HOVER_BORDER_COLOR, COMPOUND_BORDER_THICKNESS ) );
    }
}
