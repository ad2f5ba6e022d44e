// Stand-in for the host platform's design-kit table header cell: the column name in the header font of the cell size,
// with a bottom and right line.
package com.welvitro.ready.ui.components.designkit.tables;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class SBHeaderRenderer extends DefaultTableCellRenderer {
    protected final TableCellSize tableCellSize;

    public SBHeaderRenderer(TableCellSize tableCellSize) {
        this.tableCellSize = tableCellSize;
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setBackground(UIManager.getColor("TableHeader.background"));
        setForeground(UIManager.getColor("TableHeader.foreground"));
        if (tableCellSize.getSizeStyleConfig().font() != null) {
            setFont(tableCellSize.getSizeStyleConfig().font());
        }
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, table.getGridColor()),
                BorderFactory.createEmptyBorder(0, 8, 0, 5)));
        return this;
    }
}
