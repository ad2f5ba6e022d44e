// Stand-in for the host platform's design-kit SwingX table: rows of the given cell size.
package com.welvitro.ready.ui.components.designkit.tables;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

public class SBXTable extends JXTable {
    public SBXTable(TableCellSize size, TableModel model) {
        super(model);
        TableCellSize.SizeConfig config = size.getSizeStyleConfig();
        if (config.height() > 0) {
            setRowHeight(config.height());
        }
        if (config.font() != null) {
            setFont(config.font());
        }
    }
}
