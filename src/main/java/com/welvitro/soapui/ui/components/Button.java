/*
 * A styled button that takes its colors, font and sizes from a ButtonBuilder and hands them to
 * BaseButton through overridden getters. The constructor copies every builder value into fields
 * and passes text, action and enabled state to the super constructor. It then sets rounding and
 * calls doInitialize last. The with-methods return this so calls can chain after build(), and
 * several of them update both a field here and the matching BaseButton setting.
 */
package com.welvitro.soapui.ui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;

public class Button extends BaseButton {
    private Font font;
    /**
     * Four color sets, one per state (enabled, disabled, hovered, clicked), each with background,
     * border and text. The clicked ones hold null unless the builder set them.
     */
    private Color enabledColor;
    private Color enabledBorderColor;
    private Color enabledTextColor;
    private Color disabledColor;
    private Color disabledBorderColor;
    private Color disabledTextColor;
    private Color hoveredColor;
    private Color hoveredBorderColor;
    private Color hoveredTextColor;
    private Color clickedColor;
    private Color clickedBorderColor;
    private Color clickedTextColor;
    private int minWidth;
    private int height;
    private int marginWidth;

    /**
     * Leaves every field null or zero, so a Button is only usable when made from a builder.
     */
    private Button() {
    }

    /**
     * The super constructor runs before these assignments, so any call it makes to the overridden
     * getters sees null colors and zero sizes. doInitialize comes last, after every field is set.
     */
    public Button(ButtonBuilder buttonBuilder) {
        super(buttonBuilder.getText(), buttonBuilder.getAction(), buttonBuilder.isEnabled());
        font = buttonBuilder.getFont();
        enabledColor = buttonBuilder.getEnabledColor();
        enabledBorderColor = buttonBuilder.getEnabledBorderColor();
        enabledTextColor = buttonBuilder.getEnabledTextColor();
        disabledColor = buttonBuilder.getDisabledColor();
        disabledBorderColor = buttonBuilder.getDisabledBorderColor();
        disabledTextColor = buttonBuilder.getDisabledTextColor();
        hoveredColor = buttonBuilder.getHoveredColor();
        hoveredBorderColor = buttonBuilder.getHoveredBorderColor();
        hoveredTextColor = buttonBuilder.getHoveredTextColor();
        clickedColor = buttonBuilder.getClickedColor();
        clickedBorderColor = buttonBuilder.getClickedBorderColor();
        clickedTextColor = buttonBuilder.getClickedTextColor();
        minWidth = buttonBuilder.getMinWidth();
        height = buttonBuilder.getHeight();
        marginWidth = buttonBuilder.getMarginWidth();
        setRounded(buttonBuilder.isRounded());
        doInitialize();
    }

    @Override
    protected int getButtonHeight() {
        return height;
    }

    @Override
    protected Font getDefaultFont() {
        return font;
    }

    @Override
    protected Color getDisabledBorderColor() {
        return disabledBorderColor;
    }

    @Override
    protected Color getDisabledColor() {
        return disabledColor;
    }

    @Override
    protected Color getDisabledTextColor() {
        return disabledTextColor;
    }

    @Override
    protected Color getEnabledBorderColor() {
        return enabledBorderColor;
    }

    @Override
    protected Color getEnabledColor() {
        return enabledColor;
    }

    @Override
    protected Color getEnabledTextColor() {
        return enabledTextColor;
    }

    @Override
    protected Color getHoveredBorderColor() {
        return hoveredBorderColor;
    }

    @Override
    protected Color getHoveredColor() {
        return hoveredColor;
    }

    @Override
    public Color getHoveredTextColor() {
        return hoveredTextColor;
    }

    /**
     * Returns null for builders that left the clicked colors unset, which is every factory except
     * toolbarButton for background and border, and every factory for text.
     */
    @Override
    public Color getClickedColor() {
        return clickedColor;
    }

    @Override
    public Color getClickedBorderColor() {
        return clickedBorderColor;
    }

    @Override
    public Color getClickedTextColor() {
        return clickedTextColor;
    }

    @Override
    protected int getMarginWidth() {
        return marginWidth;
    }

    @Override
    protected int getMinWidth() {
        return minWidth;
    }

    public Button withAction(Action action) {
        super.setAction(action);
        return this;
    }

    public Button withEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        return this;
    }

    /**
     * Stores the height in the field read by getButtonHeight and also passes it to BaseButton, so
     * both agree.
     */
    public Button withHeight(int height) {
        this.height = height;
        super.setHeight(height);
        return this;
    }

    public Button withText(String text) {
        super.setText(text);
        return this;
    }

    /**
     * Pins minimum, preferred and maximum size to one Dimension, so a layout manager that honors
     * these bounds gives the button exactly that size.
     */
    public Button withSize(Dimension dimension) {
        super.setMinimumSize(dimension);
        super.setPreferredSize(dimension);
        super.setMaximumSize(dimension);
        return this;
    }

    public Button withIcon(Icon icon) {
        setIcon(icon);
        return this;
    }

    public Button withIconMargin(int margin) {
        setIconMargin(margin);
        return this;
    }

    public Button withRolloverIcon(Icon icon) {
        super.setRolloverIcon(icon);
        return this;
    }

    public Button withDisabledIcon(Icon icon) {
        super.setDisabledIcon(icon);
        return this;
    }

    public Button withFont(Font font) {
        this.font = font;
        super.setFont(font);
        return this;
    }

    public Button withArc(int arc) {
        setArc(arc);
        return this;
    }

    /**
     * Changes only the enabled-state text color; the hovered, clicked and disabled text colors
     * keep their builder values.
     */
    public Button withTextColor(Color textColor) {
        this.enabledTextColor = textColor;
        return this;
    }

    /**
     * The size presets are M at height 32, S at 28 with createRegular(14), and XS at 24. Height
     * goes through withHeight, but the font goes through setFont alone, so the font field returned
     * by getDefaultFont keeps its builder value.
     */
    public Button withMSize() {
        this.withHeight(32);
        this.setFont(FontFactory.createRegular());
        return this;
    }

    public Button withSSize() {
        this.withHeight(28);
        this.setFont(FontFactory.createRegular(14));
        return this;
    }

    public Button withXSSize() {
        this.withHeight(24);
        this.setFont(FontFactory.createRegular());
        return this;
    }
}
