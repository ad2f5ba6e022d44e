// Stand-in for the host platform's design-kit table: rows of the given cell size.
package com.welvitro.ready.ui.components.designkit.tables;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class SBTable extends JTable {
    public SBTable(TableCellSize size, TableModel model) {
        super(model);
        applyCellSize(this, size);
    }

    static void applyCellSize(JTable table, TableCellSize size) {
        TableCellSize.SizeConfig config = size.getSizeStyleConfig();
        if (config.height() > 0) {
            table.setRowHeight(config.height());
        }
        if (config.font() != null) {
            table.setFont(config.font());
        }
    }
}
