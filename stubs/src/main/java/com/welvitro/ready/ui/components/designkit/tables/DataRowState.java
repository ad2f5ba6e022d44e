// Stand-in for the host platform's table row states: the key prefix of each state in the look and feel.
package com.welvitro.ready.ui.components.designkit.tables;

public enum DataRowState {
    DEFAULT("default."),
    DISABLED("disabled.");

    public final String prefix;

    DataRowState(String prefix) {
        this.prefix = prefix;
    }
}
