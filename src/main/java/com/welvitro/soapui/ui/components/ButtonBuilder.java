/*
 * Holds the visual settings for a Button and builds it. Each static factory starts from the field
 * defaults (light colors, regular font, min width 100, height 25, margin 15, rounded, enabled) and
 * overrides only what its style needs. build passes this object to the Button constructor, which
 * reads everything back through the getters, so a getter overridden in an anonymous subclass wins
 * over the field. Apart from withAction, nothing changes a builder once a factory has returned it.
 */
package com.welvitro.soapui.ui.components;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;

public class ButtonBuilder {
    /**
     * These defaults are what light() returns unchanged, and every other factory keeps them for
     * whatever it does not override.
     */
    private Font font = FontFactory.createRegular();
    private Color enabledColor = GlobalStyles.Button.ENABLED_COLOR_LIGHT;
    private Color enabledBorderColor = GlobalStyles.Button.ENABLED_BORDER_COLOR_LIGHT;
    private Color enabledTextColor = GlobalStyles.Button.ENABLED_TEXT_COLOR_LIGHT;
    private Color disabledColor = GlobalStyles.Button.DISABLED_COLOR;
    private Color disabledBorderColor = GlobalStyles.Button.DISABLED_BORDER_COLOR;
    private Color disabledTextColor = GlobalStyles.Button.DISABLED_TEXT_COLOR;
    private Color hoveredColor = GlobalStyles.Button.HOVERED_COLOR_LIGHT;
    private Color hoveredBorderColor = GlobalStyles.Button.HOVERED_BORDER_COLOR_LIGHT;
    private Color hoveredTextColor = GlobalStyles.Button.HOVERED_TEXT_COLOR_LIGHT;
    /**
     * Fixed colors and font used only by modalDialogPrimaryButton.
     */
    private final static Color MODAL_DIALOG_PRIMARY_BUTTON_ENABLE_BACKGROUND_COLOR = new Color(0, 109, 132);
    private final static Color MODAL_DIALOG_PRIMARY_BUTTON_ENABLE_BORDER_COLOR = new Color(0, 109, 132);
    private final static Color MODAL_DIALOG_PRIMARY_BUTTON_ENABLE_TEXT_COLOR = Color.WHITE;
    private final static Color MODAL_DIALOG_PRIMARY_BUTTON_DISABLE_BACKGROUND_COLOR = new Color(0, 88, 107);
    private final static Color MODAL_DIALOG_PRIMARY_BUTTON_DISABLE_BORDER_COLOR = new Color(0, 88, 107);
    private final static Color MODAL_DIALOG_PRIMARY_BUTTON_DISABLE_TEXT_COLOR = Color.WHITE;
    private final static Color MODAL_DIALOG_PRIMARY_BUTTON_HOVER_BACKGROUND_COLOR = new Color(216, 221, 228);
    private final static Color MODAL_DIALOG_PRIMARY_BUTTON_HOVER_BORDER_COLOR = new Color(216, 221, 228);
    private final static Color MODAL_DIALOG_PRIMARY_BUTTON_HOVER_TEXT_COLOR = new Color(142, 153, 171);
    private static final Font MODAL_DIALOG_PRIMARY_BUTTON_FONT = FontFactory.createRegular(14);
    /**
     * The clicked colors stay null except for the background and border set by toolbarButton;
     * clickedTextColor is null from every factory.
     */
    private Color clickedColor = null;
    private Color clickedBorderColor = null;
    private Color clickedTextColor = null;
    private int minWidth = 100;
    private int height = 25;
    private int marginWidth = 15;
    /**
     * No method assigns text or icon, so a built Button starts with null text and gets its label
     * from Button.withText, and getIcon always returns null.
     */
    private String text = null;
    private Action action = null;
    private boolean isEnabled = true;
    private boolean isRounded = true;
    private Icon icon = null;

    /**
     * Private, so instances come only from the static factories.
     */
    private ButtonBuilder() {
    }

    /**
     * Swaps only the enabled and hovered background and border to the dark set; the text and
     * disabled colors stay at the light defaults.
     */
    public static ButtonBuilder dark() {
        ButtonBuilder buttonBuilder = new ButtonBuilder();
        buttonBuilder.enabledColor = GlobalStyles.Button.ENABLED_COLOR_DARK;
        buttonBuilder.enabledBorderColor = GlobalStyles.Button.ENABLED_BORDER_COLOR_DARK;
        buttonBuilder.hoveredColor = GlobalStyles.Button.HOVERED_COLOR_DARK;
        buttonBuilder.hoveredBorderColor = GlobalStyles.Button.HOVERED_BORDER_COLOR_DARK;
        return buttonBuilder;
    }

    /**
     * Starts from toolbarWhiteButton, so the button has square corners and toolbar colors and
     * inherits the getMinWidth override. Button's minWidth is therefore 0 regardless of the 168
     * stored here. Height goes from 25 to 24, and the font is a custom Open Sans at size 12.
     */
    public static ButtonBuilder popupMenuButton() {
        ButtonBuilder popupMenuButtonBuilder = ButtonBuilder.toolbarWhiteButton();
        popupMenuButtonBuilder.font = FontFactory.createCustomFont(
                "Open Sans",
                GlobalStyles.AddFlyoutMenu.CONTENT_FONT_STYLE,
                12);
        popupMenuButtonBuilder.minWidth = 168;
        popupMenuButtonBuilder.height = 24;
        popupMenuButtonBuilder.hoveredTextColor = GlobalStyles.AddFlyoutMenu.HOVERED_TEXT_COLOR;
        return popupMenuButtonBuilder;
    }

    /**
     * Plain defaults with no overrides.
     */
    public static ButtonBuilder light() {
        return new ButtonBuilder();
    }

    /**
     * Square corners and a minimum width of 200; the disabled colors keep the defaults.
     */
    public static ButtonBuilder systemMenuButton() {
        ButtonBuilder buttonBuilder = new ButtonBuilder();
        buttonBuilder.enabledColor = GlobalStyles.SystemMenuButton.ENABLED_COLOR;
        buttonBuilder.enabledBorderColor = GlobalStyles.SystemMenuButton.ENABLED_BORDER_COLOR;
        buttonBuilder.enabledTextColor = GlobalStyles.SystemMenuButton.ENABLED_TEXT_COLOR;
        buttonBuilder.hoveredColor = GlobalStyles.SystemMenuButton.HOVERED_COLOR;
        buttonBuilder.hoveredBorderColor = GlobalStyles.SystemMenuButton.HOVERED_BORDER_COLOR;
        buttonBuilder.hoveredTextColor = GlobalStyles.SystemMenuButton.HOVERED_TEXT_COLOR;
        buttonBuilder.isRounded = false;
        buttonBuilder.minWidth = 200;
        return buttonBuilder;
    }

    /**
     * The anonymous subclass makes getMinWidth return 0, so Button gets a zero minimum width
     * whatever minWidth holds. Builders derived from this one, such as popupMenuButton, keep that
     * override.
     */
    public static ButtonBuilder toolbarWhiteButton() {
        ButtonBuilder buttonBuilder = new ButtonBuilder() {
            @Override
            public int getMinWidth() {
                return 0;
            }
        };
        buttonBuilder.enabledColor = GlobalStyles.Toolbar.ENABLED_COLOR;
        buttonBuilder.enabledBorderColor = GlobalStyles.Toolbar.ENABLED_BORDER_COLOR;
        buttonBuilder.enabledTextColor = GlobalStyles.Toolbar.ENABLED_TEXT_COLOR;
        buttonBuilder.hoveredColor = GlobalStyles.Toolbar.HOVERED_COLOR;
        buttonBuilder.hoveredBorderColor = GlobalStyles.Toolbar.HOVERED_BORDER_COLOR;
        buttonBuilder.hoveredTextColor = GlobalStyles.Toolbar.HOVERED_TEXT_COLOR;
        buttonBuilder.disabledBorderColor = GlobalStyles.Toolbar.DISABLED_BORDER_COLOR;
        buttonBuilder.disabledColor = GlobalStyles.Toolbar.DISABLED_COLOR;
        buttonBuilder.isRounded = false;
        return buttonBuilder;
    }

    /**
     * Uses the same zero-minimum-width override as toolbarWhiteButton. Enabled, hovered and
     * disabled background and border all take getToolbarBackgroundColor, read once when this
     * factory runs. The states therefore differ only by text color and by the clicked background
     * and border, which use the toolbar hovered color.
     */
    public static ButtonBuilder toolbarButton() {
        ButtonBuilder buttonBuilder = new ButtonBuilder() {
            @Override
            public int getMinWidth() {
                return 0;
            }
        };
        buttonBuilder.enabledBorderColor = GlobalStyles.getToolbarBackgroundColor();
        buttonBuilder.enabledColor = GlobalStyles.getToolbarBackgroundColor();
        buttonBuilder.enabledTextColor = GlobalStyles.Toolbar.ENABLED_TEXT_COLOR;

        buttonBuilder.hoveredColor = GlobalStyles.getToolbarBackgroundColor();
        buttonBuilder.hoveredBorderColor = GlobalStyles.getToolbarBackgroundColor();
        buttonBuilder.hoveredTextColor = GlobalStyles.Button.HOVERED_COLOR_DARK;

        buttonBuilder.disabledBorderColor = GlobalStyles.getToolbarBackgroundColor();
        buttonBuilder.disabledColor = GlobalStyles.getToolbarBackgroundColor();

        buttonBuilder.clickedColor = GlobalStyles.Toolbar.HOVERED_COLOR;
        buttonBuilder.clickedBorderColor = GlobalStyles.Toolbar.HOVERED_COLOR;
        buttonBuilder.isRounded = false;
        return buttonBuilder;
    }

    /**
     * Overrides all nine enabled, hovered and disabled colors with the usual set; the font and
     * sizes stay at the defaults.
     */
    public static ButtonBuilder usual() {
        ButtonBuilder buttonBuilder = new ButtonBuilder();
        buttonBuilder.enabledColor = GlobalStyles.Button.ENABLED_COLOR_USUAL;
        buttonBuilder.enabledBorderColor = GlobalStyles.Button.ENABLED_BORDER_COLOR_USUAL;
        buttonBuilder.enabledTextColor = GlobalStyles.Button.ENABLED_TEXT_COLOR_USUAL;
        buttonBuilder.hoveredColor = GlobalStyles.Button.HOVERED_COLOR_USUAL;
        buttonBuilder.hoveredBorderColor = GlobalStyles.Button.HOVERED_BORDER_COLOR_USUAL;
        buttonBuilder.hoveredTextColor = GlobalStyles.Button.HOVERED_TEXT_COLOR_USUAL;
        buttonBuilder.disabledColor = GlobalStyles.Button.DISABLED_COLOR_USUAL;
        buttonBuilder.disabledBorderColor = GlobalStyles.Button.DISABLED_BORDER_COLOR_USUAL;
        buttonBuilder.disabledTextColor = GlobalStyles.Button.DISABLED_TEXT_COLOR_USUAL;
        return buttonBuilder;
    }

    /**
     * Overrides only the enabled and hovered colors; the disabled colors stay at the defaults.
     */
    public static ButtonBuilder white() {
        ButtonBuilder buttonBuilder = new ButtonBuilder();
        buttonBuilder.enabledColor = GlobalStyles.Button.ENABLED_COLOR_WHITE;
        buttonBuilder.enabledBorderColor = GlobalStyles.Button.ENABLED_BORDER_COLOR_WHITE;
        buttonBuilder.enabledTextColor = GlobalStyles.Button.ENABLED_TEXT_COLOR_WHITE;
        buttonBuilder.hoveredColor = GlobalStyles.Button.HOVERED_COLOR_WHITE;
        buttonBuilder.hoveredBorderColor = GlobalStyles.Button.HOVERED_BORDER_COLOR_WHITE;
        buttonBuilder.hoveredTextColor = GlobalStyles.Button.HOVERED_TEXT_COLOR_WHITE;
        return buttonBuilder;
    }

    /**
     * Takes the enabled and hovered colors from the tabbed-window action-button style; the
     * disabled colors stay at the defaults.
     */
    public static ButtonBuilder defaultActionButton() {
        ButtonBuilder buttonBuilder = new ButtonBuilder();
        buttonBuilder.enabledColor = GlobalStyles.TabbedWindowButtons.ACTION_BUTTON_ENABLED_COLOR;
        buttonBuilder.enabledBorderColor = GlobalStyles.TabbedWindowButtons.ACTION_BUTTON_ENABLED_BORDER_COLOR;
        buttonBuilder.enabledTextColor = GlobalStyles.TabbedWindowButtons.ACTION_BUTTON_ENABLED_TEXT_COLOR;
        buttonBuilder.hoveredColor = GlobalStyles.TabbedWindowButtons.ACTION_BUTTON_HOVERED_COLOR;
        buttonBuilder.hoveredBorderColor = GlobalStyles.TabbedWindowButtons.ACTION_BUTTON_HOVERED_BORDER_COLOR;
        buttonBuilder.hoveredTextColor = GlobalStyles.TabbedWindowButtons.ACTION_BUTTON_HOVERED_TEXT_COLOR;
        return buttonBuilder;
    }

    /**
     * Sets all nine state colors from the class constants and uses createRegular(14) as the font;
     * sizes and rounding stay at the defaults.
     */
    public static ButtonBuilder modalDialogPrimaryButton() {
        ButtonBuilder buttonBuilder = new ButtonBuilder();
        buttonBuilder.enabledColor = MODAL_DIALOG_PRIMARY_BUTTON_ENABLE_BACKGROUND_COLOR;
        buttonBuilder.enabledBorderColor = MODAL_DIALOG_PRIMARY_BUTTON_ENABLE_BORDER_COLOR;
        buttonBuilder.enabledTextColor = MODAL_DIALOG_PRIMARY_BUTTON_ENABLE_TEXT_COLOR;
        buttonBuilder.hoveredColor = MODAL_DIALOG_PRIMARY_BUTTON_DISABLE_BACKGROUND_COLOR;
        buttonBuilder.hoveredBorderColor = MODAL_DIALOG_PRIMARY_BUTTON_DISABLE_BORDER_COLOR;
        buttonBuilder.hoveredTextColor = MODAL_DIALOG_PRIMARY_BUTTON_DISABLE_TEXT_COLOR;
        buttonBuilder.disabledColor = MODAL_DIALOG_PRIMARY_BUTTON_HOVER_BACKGROUND_COLOR;
        buttonBuilder.disabledBorderColor = MODAL_DIALOG_PRIMARY_BUTTON_HOVER_BORDER_COLOR;
        buttonBuilder.disabledTextColor = MODAL_DIALOG_PRIMARY_BUTTON_HOVER_TEXT_COLOR;
        buttonBuilder.font = MODAL_DIALOG_PRIMARY_BUTTON_FONT;
        return buttonBuilder;
    }

    /**
     * Background and border equal the common background color in both the enabled and hovered
     * states, and the text color is also the same in both, so hovering changes no color. The
     * disabled colors stay at the defaults.
     */
    public static ButtonBuilder borderlessButton() {
        ButtonBuilder buttonBuilder = new ButtonBuilder();
        buttonBuilder.enabledColor = GlobalStyles.Common.BACKGROUND_COLOR;
        buttonBuilder.enabledBorderColor = GlobalStyles.Common.BACKGROUND_COLOR;
        buttonBuilder.enabledTextColor = GlobalStyles.Common.ENABLED_TEXT_COLOR;
        buttonBuilder.hoveredColor = GlobalStyles.Common.BACKGROUND_COLOR;
        buttonBuilder.hoveredBorderColor = GlobalStyles.Common.BACKGROUND_COLOR;
        buttonBuilder.hoveredTextColor = GlobalStyles.Common.ENABLED_TEXT_COLOR;
        return buttonBuilder;
    }

    /**
     * Call this before build, since Button reads the action only once, in its constructor.
     */
    public ButtonBuilder withAction(Action action) {
        this.action = action;
        return this;
    }

    /**
     * Each call makes a new Button from the current values, so one builder can produce several
     * buttons with the same style.
     */
    public Button build() {
        return new Button(this);
    }

    public Action getAction() {
        return action;
    }

    public Color getDisabledBorderColor() {
        return disabledBorderColor;
    }

    public Color getDisabledColor() {
        return disabledColor;
    }

    public Color getDisabledTextColor() {
        return disabledTextColor;
    }

    public Color getEnabledBorderColor() {
        return enabledBorderColor;
    }

    public Color getEnabledColor() {
        return enabledColor;
    }

    public Color getEnabledTextColor() {
        return enabledTextColor;
    }

    public Font getFont() {
        return font;
    }

    public int getHeight() {
        return height;
    }

    public Color getHoveredBorderColor() {
        return hoveredBorderColor;
    }

    public Color getHoveredColor() {
        return hoveredColor;
    }

    public Color getHoveredTextColor() {
        return hoveredTextColor;
    }

    public Color getClickedColor() {
        return clickedColor;
    }

    public Icon getIcon() {
        return icon;
    }

    public int getMarginWidth() {
        return marginWidth;
    }

    /**
     * The toolbar factories override this to return 0, and Button reads the minimum width only
     * through this method.
     */
    public int getMinWidth() {
        return minWidth;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isRounded() {
        return isRounded;
    }


    public Color getClickedTextColor() {
        return clickedTextColor;
    }

    public Color getClickedBorderColor() {
        return clickedBorderColor;
    }
}
