// Stand-in for the host platform's tree table (SwingX JXTreeTable with the design kit's look).
package com.eviware.soapui.impl.wsdl.monitor.swingxfixes;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class ReadyAPIJXTreeTable extends JXTreeTable {
    public ReadyAPIJXTreeTable(TreeTableModel treeModel) {
        super(treeModel);
    }
}
