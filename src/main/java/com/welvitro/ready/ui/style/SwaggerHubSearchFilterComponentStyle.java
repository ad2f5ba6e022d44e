/*
 * Styles the search filter component: table text, header and cell border colors, preferred column
 * widths, combo box insets and height, icon colors and a bottom margin for the radio button panel.
 * Colors are public and reassignable, and the header corner factory returns a fresh panel on each
 * call.
 */
package com.welvitro.ready.ui.style;

import com.eviware.soapui.support.SBPanel;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class SwaggerHubSearchFilterComponentStyle extends GlobalStyles {

    public static Color TABLE_TEXT_COLOR = GlobalColors.BLACK_EARTH;
    public static Color BORDER_COLOR = Common.LIGHT_BORDER_COLOR;
    public static Color CELL_BORDER_COLOR = Common.LIGHT_BORDER_COLOR;
    public static final int EMPTY_BORDER_WIDTH = 0;
    public static Color HEADER_BACKGROUND_COLOR = GlobalColors.SNOW_WHITE_COLOR;
    public static Color HEADER_TEXT_COLOR = GlobalColors.LIGHT_SLATE_GRAY;
    public static final int NAME_COLUMN_PREFERRED_WIDTH = 170;
    public static final int OWNER_COLUMN_PREFERRED_WIDTH = 170;
    public static final int SPEC_COLUMN_WIDTH = 60;
    public static final int UPDATED_COLUMN_PREFERRED_WIDTH = 190;
    /**
     * Color.decode parses the hex string, here giving pure white (255, 255, 255).
     */
    public static Color WHITE_BACKGROUND = Color.decode("#FFFFFF");
    public static final int COMBOBOX_INSETS_SIZE = 8;
    public static final int COMBOBOX_HEIGHT = 46;
    private static final int RADIO_BUTTON_PANEL_MARGIN_BOTTOM = 20;
    /**
     * Empty border with 20 px at the bottom and 0 px on the other sides, built once and shared.
     */
    public static final Border RADIO_BUTTON_PANEL_BOTTOM_BORDER =
            BorderFactory.createEmptyBorder(EMPTY_BORDER_WIDTH, EMPTY_BORDER_WIDTH, RADIO_BUTTON_PANEL_MARGIN_BOTTOM, EMPTY_BORDER_WIDTH);

    public static Color FILTER_ICON_COLOR = GlobalColors.LIGHT_SLATE_GRAY;
    public static Color CARET_ICONS_COLOR = GlobalColors.BLACK_EARTH;
    public static Color SELECT_OPTIONS_COLOR = GlobalColors.PARADISE_BEACH_WATER;

    /**
     * Returns a new SBPanel on each call because a Swing component can sit in only one container
     * at a time, so every scroll pane needs its own corner panel.
     */
    public static JPanel createHeaderCorner() {
        return new SBPanel();
    }
}
