// Stand-in for the host platform's box selector style: the colours a BoxSelector tile paints with.
package com.welvitro.ready.ui;

import com.welvitro.ready.ui.style.GlobalColors;

import java.awt.Color;

public class BoxSelectorStyle {
    private final Color backgroundColor = GlobalColors.WHITE;
    private final Color selectorBackground = GlobalColors.WHITE;
    private final Color selectorBorderColor = GlobalColors.GAINSBORO;
    private final Color selectedTileBorderColor = GlobalColors.PARADISE_BEACH_WATER;
    private final Color headerColor = GlobalColors.BLACK_EARTH;
    private final Color selectButtonBorderColor = GlobalColors.GAINSBORO;
    private final Color selectButtonHoveredBorderColor = GlobalColors.PARADISE_BEACH_WATER;
    private final Color buttonForegroundColor = GlobalColors.MURENA;
    private final Color buttonHoveredForegroundColor = GlobalColors.PARADISE_BEACH_WATER;

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getSelectorBackground() {
        return selectorBackground;
    }

    public Color getSelectorBorderColor() {
        return selectorBorderColor;
    }

    public Color getSelectedTileBorderColor() {
        return selectedTileBorderColor;
    }

    public Color getHeaderColor() {
        return headerColor;
    }

    public Color getSelectButtonBorderColor() {
        return selectButtonBorderColor;
    }

    public Color getSelectButtonHoveredBorderColor() {
        return selectButtonHoveredBorderColor;
    }

    public Color getButtonForegroundColor() {
        return buttonForegroundColor;
    }

    public Color getButtonHoveredForegroundColor() {
        return buttonHoveredForegroundColor;
    }
}
