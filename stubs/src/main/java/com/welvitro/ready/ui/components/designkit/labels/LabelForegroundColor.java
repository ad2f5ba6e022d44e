// Stand-in for the host platform's label text colours, each read from the look and feel's defaults.
package com.welvitro.ready.ui.components.designkit.labels;

import java.awt.Color;

import javax.swing.UIManager;

public enum LabelForegroundColor {
    BODY_TEXT_NEUTRAL_1("Label.bodyText.neutral1.foreground"),
    BODY_TEXT_NEUTRAL_2("Label.bodyText.neutral2.foreground"),
    BODY_TEXT_REGULAR_2("Label.disabledForeground");

    private final String key;

    LabelForegroundColor(String key) {
        this.key = key;
    }

    public Color getColor() {
        return UIManager.getColor(key);
    }
}
