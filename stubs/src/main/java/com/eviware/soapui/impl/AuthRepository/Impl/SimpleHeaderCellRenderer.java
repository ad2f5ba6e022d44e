// Stand-in for the host platform's plain table header renderer of a fixed height.
package com.eviware.soapui.impl.AuthRepository.Impl;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class SimpleHeaderCellRenderer extends DefaultTableCellRenderer {
    private int height = -1;

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setBackground(UIManager.getColor("TableHeader.background"));
        if (height > 0) {
            setPreferredSize(new Dimension(getPreferredSize().width, height));
        }
        return this;
    }
}
