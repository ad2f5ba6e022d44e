// Stand-in for the host platform's combo box style: the colours and font a ComboBox paints with.
package com.welvitro.soapui.ui.components.combobox;

import java.awt.Color;
import java.awt.Font;

public class ComboBoxStyle {
    private Color borderColor;
    private Color backgroundColor;
    private Color backgroundSelectedColor;
    private Color backgroundHoveredColor;
    private Color fontColor;
    private Color fontHoveredColor;
    private Font font;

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
}
