// Stand-in for the host platform's factory of the design kit's tables.
package com.eviware.soapui.support.swing;

import com.welvitro.ready.ui.components.designkit.tables.SBTable;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import javax.swing.table.TableModel;

public class JTableFactory {
    private static final JTableFactory instance = new JTableFactory();

    public static JTableFactory getInstance() {
        return instance;
    }

    public SBTable makeSBTable(TableCellSize size, TableModel model) {
        return new SBTable(size, model);
    }

    /**
     * A table that fills its viewport's height when asked to, so that a click below the rows reaches it.
     */
    public SBTable makeSBTable(TableCellSize size, TableModel model, boolean fillsViewportHeight) {
        SBTable table = makeSBTable(size, model);
        table.setFillsViewportHeight(fillsViewportHeight);
        return table;
    }

    public SBXTable makeJXTable(TableModel model) {
        return new SBXTable(TableCellSize.MEDIUM, model);
    }
}
