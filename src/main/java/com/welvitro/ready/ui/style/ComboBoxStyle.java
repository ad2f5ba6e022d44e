/*
 * Holds the colors and font a combo box uses in its enabled, hovered, selected and disabled
 * states, as plain get/set pairs over instance fields. A subclass may override any accessor to use
 * other storage, and then the matching field here is no longer read through that subclass.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;
import java.awt.Font;

public abstract class ComboBoxStyle {
    /***
     * Border color for enable state
     */
    private Color borderColor;
    /***
     * Border color for disable state
     */
    private Color borderDisableColor;
    /***
     * Border color for hover state
     */
    private Color borderHoverColor;
    /***
     * Background color for enable state
     */
    private Color backgroundColor;
    /***
     * Background color for selected state
     */
    private Color backgroundSelectedColor;
    /***
     * Background color for hover state
     */
    private Color backgroundHoveredColor;
    /***
     * Background color for disable state
     */
    private Color backgroundDisableColor;
    /***
     * Font color for enable state
     */
    private Color fontColor;
    /***
     *Font color for hover state
     */
    private Color fontHoveredColor;
    /***
     * Font color for disable state
     */
    private Color fontDisableColor;
    /***
     * Font style
     */
    private Font font;

    /**
     * Only the three disabled-state colors get defaults, taken from GlobalStyles.ComboBox; every
     * other property is null on a fresh instance until its setter runs or a subclass overrides its
     * getter.
     */
    public ComboBoxStyle() {
        fontDisableColor = GlobalStyles.ComboBox.DISABLED_TEXT_COLOR;
        borderDisableColor = GlobalStyles.ComboBox.DISABLED_BORDER_COLOR;
        backgroundDisableColor = GlobalStyles.ComboBox.DISABLED_BACKGROUND_COLOR;
    }

    /**
     * These accessors read and write this instance's own fields directly with no checks, so a null
     * argument is simply stored.
     */
    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getBackgroundSelectedColor() {
        return backgroundSelectedColor;
    }

    public void setBackgroundSelectedColor(Color backgroundSelectedColor) {
        this.backgroundSelectedColor = backgroundSelectedColor;
    }

    public Color getBackgroundHoveredColor() {
        return backgroundHoveredColor;
    }

    public void setBackgroundHoveredColor(Color backgroundHoveredColor) {
        this.backgroundHoveredColor = backgroundHoveredColor;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }

    public Color getFontHoveredColor() {
        return fontHoveredColor;
    }

    public void setFontHoveredColor(Color fontHoveredColor) {
        this.fontHoveredColor = fontHoveredColor;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Color getFontDisableColor() {
        return fontDisableColor;
    }

    /**
     * Replaces the GlobalStyles default assigned by the constructor, for this instance only.
     */
    public void setFontDisableColor(Color fontDisableColor) {
        this.fontDisableColor = fontDisableColor;
    }

    public Color getBorderDisableColor() {
        return borderDisableColor;
    }

    public void setBorderDisableColor(Color borderDisableColor) {
        this.borderDisableColor = borderDisableColor;
    }

    public Color getBackgroundDisableColor() {
        return backgroundDisableColor;
    }

    public void setBackgroundDisableColor(Color backgroundDisableColor) {
        this.backgroundDisableColor = backgroundDisableColor;
    }

    /**
     * Border hover gets no constructor default, so this returns null unless setBorderHoverColor
     * was called on this instance or a subclass overrides the getter.
     */
    public Color getBorderHoverColor() {
        return borderHoverColor;
    }

    public void setBorderHoverColor(Color borderHoverColor) {
        this.borderHoverColor = borderHoverColor;
    }
}
