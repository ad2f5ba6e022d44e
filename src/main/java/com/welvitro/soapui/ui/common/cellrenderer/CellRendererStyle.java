/*
 * Shared styling for table cell renderers: cell borders, the regular font and text colour, and
 * checkbox and radio-button icons for five selection states. All icons are loaded once, when the
 * class initialises. getIcon first chooses the icon set by IconType, then delegates to the
 * per-kind lookup, which picks the image by SelectionState.
 */
package com.welvitro.soapui.ui.common.cellrenderer;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.border.Border;

public class CellRendererStyle {
    /**
     * Left padding in pixels, applied inside each compound border through
     * TABLE_CELL_INSIDE_BORDER.
     */
    private final static int TABLE_CELL_MARGIN = 12;

    public final static Border TABLE_CELL_INSIDE_BORDER = BorderFactory.createEmptyBorder(0, TABLE_CELL_MARGIN, 0, 0);
    private final static Color BORDER_COLOR = GlobalStyles.Common.LIGHT_BORDER_COLOR;
    /**
     * Draws only a 1-pixel bottom line, with no left line, unlike OUTSIDE_BORDER.
     */
    public final static Border LEFT_OUTSIDE_BORDER = BorderFactory.createMatteBorder(0, 0, 1, 0, BORDER_COLOR);
    /**
     * Draws 1-pixel left and bottom lines, so neighbouring cells get a vertical divider.
     */
    public final static Border OUTSIDE_BORDER = BorderFactory.createMatteBorder(0, 1, 1, 0, BORDER_COLOR);
    public final static int FIRST_COLUMN_INDEX = 0;
    /**
     * The matte line sits outside and the 12-pixel padding inside, so cell content is indented
     * away from the divider.
     */
    public final static Border LEFT_COMPOUND_BORDER = BorderFactory.createCompoundBorder(LEFT_OUTSIDE_BORDER,
            TABLE_CELL_INSIDE_BORDER);
    public final static Border COMPOUND_BORDER = BorderFactory.createCompoundBorder(OUTSIDE_BORDER,
            TABLE_CELL_INSIDE_BORDER);

    /**
     * These are created in static initialisers, so the first use of this class loads the font and
     * every icon image.
     */
    public static final Font FONT = FontFactory.createRegular();
    public static final Color FONT_COLOR = GlobalStyles.Common.ENABLED_TEXT_COLOR;

    public static final ImageIcon CHECKBOX_UNCHECKED = ImageLoaderSingleton.INSTANCE.load("/checkbox.svg");
    public static final ImageIcon CHECKBOX_UNCHECKED_HOVERED = ImageLoaderSingleton.INSTANCE.load("/checkbox_hovered.svg");
    public static final ImageIcon CHECKBOX_CHECKED = ImageLoaderSingleton.INSTANCE.load("/checkbox_selected.svg");
    public static final ImageIcon CHECKBOX_CHECKED_HOVERED = ImageLoaderSingleton.INSTANCE.load("/checkbox_selected_hovered.svg");
    public static final ImageIcon CHECKBOX_CHECKED_DISABLED = ImageLoaderSingleton.INSTANCE.load("/checkbox_selected_disabled.png");

    public static final ImageIcon RADIO_BUTTON_CHECKED = ImageLoaderSingleton.INSTANCE.load("/radio_button_selected.svg");
    public static final ImageIcon RADIO_BUTTON_UNCHECKED = ImageLoaderSingleton.INSTANCE.load("/radio_button_not_selected.svg");
    public static final ImageIcon RADIO_BUTTON_UNCHECKED_HOVERED = ImageLoaderSingleton.INSTANCE.load("/radio_button_not_selected_hovered.svg");
    public static final ImageIcon RADIO_BUTTON_CHECKED_HOVERED = ImageLoaderSingleton.INSTANCE.load("/radio_button_selected_hovered.svg");
    public static final ImageIcon RADIO_BUTTON_CHECKED_DISABLED = ImageLoaderSingleton.INSTANCE.load("/radio_button_selected_disabled.svg");

    /**
     * Both icon kinds share these states; there is no unchecked-disabled state, so each lookup
     * maps exactly these five.
     */
    public enum SelectionState {
        CHECKED, UNCHECKED, CHECKED_HOVERED, UNCHECKED_HOVERED, CHECKED_DISABLED
    }

    public enum IconType {
        CHECKBOX, RADIO_BUTTON
    }

    /**
     * The switch expression covers every enum constant, so adding a SelectionState without a case
     * here fails compilation; a null state throws NullPointerException.
     */
    public static final Icon getCheckboxIcon(SelectionState selectionState) {
        return switch (selectionState) {
            case SelectionState.CHECKED -> CHECKBOX_CHECKED;
            case SelectionState.UNCHECKED -> CHECKBOX_UNCHECKED;
            case SelectionState.CHECKED_HOVERED -> CHECKBOX_CHECKED_HOVERED;
            case SelectionState.UNCHECKED_HOVERED -> CHECKBOX_UNCHECKED_HOVERED;
            case SelectionState.CHECKED_DISABLED -> CHECKBOX_CHECKED_DISABLED;
        };
    }

    /**
     * The same state mapping as getCheckboxIcon, applied to the radio-button icons.
     */
    public static final Icon getRadioButtonIcon(SelectionState selectionState) {
        return switch (selectionState) {
            case SelectionState.CHECKED -> RADIO_BUTTON_CHECKED;
            case SelectionState.UNCHECKED -> RADIO_BUTTON_UNCHECKED;
            case SelectionState.CHECKED_HOVERED -> RADIO_BUTTON_CHECKED_HOVERED;
            case SelectionState.UNCHECKED_HOVERED -> RADIO_BUTTON_UNCHECKED_HOVERED;
            case SelectionState.CHECKED_DISABLED -> RADIO_BUTTON_CHECKED_DISABLED;
        };
    }

    /**
     * Two-step lookup: for example, (RADIO_BUTTON, CHECKED_HOVERED) goes to getRadioButtonIcon and
     * returns RADIO_BUTTON_CHECKED_HOVERED; a null icon type throws NullPointerException.
     */
    public static final Icon getIcon(IconType iconType, SelectionState selectionState) {
        return switch (iconType) {
            case IconType.CHECKBOX -> getCheckboxIcon(selectionState);
            case IconType.RADIO_BUTTON -> getRadioButtonIcon(selectionState);
        };
    }
}
