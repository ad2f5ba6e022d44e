// Stand-in for the host platform's table style groups: the key prefix of each group in the look and feel.
package com.welvitro.ready.ui.components.designkit.tables;

public enum TableStyle {
    TABLE_CELL("tableCell.");

    public final String prefix;

    TableStyle(String prefix) {
        this.prefix = prefix;
    }
}
