// Stand-in for the host platform's badge sizes: font, height and side padding from the look and feel.
package com.welvitro.ready.ui.components.designkit.badge;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Font;

import javax.swing.UIManager;

public enum BadgeSize {
    EXTRA_SMALL("Badge.extrasmall."),
    HIGH_PILL("Badge.highpill.");

    private final String prefix;

    BadgeSize(String prefix) {
        this.prefix = prefix;
    }

    public Font getFont() {
        return UIManager.getFont(prefix + "font");
    }

    public int getHeight() {
        return UIScale.scale(UIManager.getInt(prefix + "height"));
    }

    public int getPadding() {
        return UIScale.scale(UIManager.getInt(prefix + "horizontalPadding"));
    }
}
