// Stand-in for the host platform's header renderer of the item tables of the multi-selection dialogs.
package com.eviware.soapui.impl.actions.multi;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MultiBaseDialogTableHeaderRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setFont(getFont().deriveFont(Font.BOLD));
        return this;
    }
}
