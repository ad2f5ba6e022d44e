// Stand-in for the host platform's tree table (SwingX JXTreeTable with the design kit's look).
package com.eviware.soapui.impl.wsdl.monitor.swingxfixes;

import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class ReadyAPIJXTreeTable extends JXTreeTable {
    public ReadyAPIJXTreeTable(TreeTableModel treeModel) {
        super(treeModel);
    }

    /**
     * Rows take the height and font of the cell size.
     */
    public ReadyAPIJXTreeTable(TableCellSize tableCellSize, TreeTableModel treeModel) {
        super(treeModel);
        TableCellSize.SizeConfig config = tableCellSize.getSizeStyleConfig();
        if (config.height() > 0) {
            setRowHeight(config.height());
        }
        if (config.font() != null) {
            setFont(config.font());
        }
    }
}
