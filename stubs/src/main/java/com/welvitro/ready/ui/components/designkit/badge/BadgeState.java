// Stand-in for the host platform's badge states, each with its text and background colours from the
// look and feel.
package com.welvitro.ready.ui.components.designkit.badge;

import java.awt.Color;

import javax.swing.UIManager;

public enum BadgeState {
    PRO("Badge.pro."),
    TO_DO("Badge.todo."),
    IN_PROGRESS("Badge.inprogress."),
    SUCCESS("Badge.success."),
    FAILURE("Badge.failure."),
    CANCELED("Badge.canceled.");

    private final String prefix;

    BadgeState(String prefix) {
        this.prefix = prefix;
    }

    public Color getForeground() {
        return UIManager.getColor(prefix + "foreground");
    }

    public Color getBackground() {
        return UIManager.getColor(prefix + "background");
    }
}
