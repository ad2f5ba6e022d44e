// Stand-in for the host platform's cell renderer of the captured-packets table: centred values.
package com.welvitro.ready.logging.table;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class PacketTableCellRenderer extends DefaultTableCellRenderer {
    public PacketTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }
}
