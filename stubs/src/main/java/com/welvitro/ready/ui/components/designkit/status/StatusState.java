// Stand-in for the host platform's status states, each with its colour from the look and feel.
package com.welvitro.ready.ui.components.designkit.status;

import java.awt.Color;

import javax.swing.UIManager;

public enum StatusState {
    ACTIVE("Status.active.color"),
    PENDING("Status.pending.color"),
    ERROR("Status.error.color"),
    WAITING("Status.waiting.color"),
    OFFLINE("Status.offline.color");

    private final String key;

    StatusState(String key) {
        this.key = key;
    }

    public Color getColor() {
        return UIManager.getColor(key);
    }
}
