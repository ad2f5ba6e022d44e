// Stand-in for the host platform's header renderer of the captured-packets table: bold, centred titles.
package com.welvitro.ready.logging.table;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class PacketTableHeaderRenderer extends DefaultTableCellRenderer {
    public PacketTableHeaderRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setFont(getFont().deriveFont(Font.BOLD));
        return this;
    }
}
