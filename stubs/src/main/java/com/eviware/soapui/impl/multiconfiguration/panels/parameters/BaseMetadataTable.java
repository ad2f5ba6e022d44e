// Stand-in for the host platform's table of a message's metadata (parameters) rows.
package com.eviware.soapui.impl.multiconfiguration.panels.parameters;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class BaseMetadataTable extends JTable {
    public BaseMetadataTable(BaseMetadataTableModel<?> tableModel) {
        super(tableModel);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }
}
