// Stand-in for the host platform's renderer of the value cells of the environments editor's tables.
package com.eviware.soapui.impl.wsdl.panels.environment;

import javax.swing.table.DefaultTableCellRenderer;

public class InternalRowCellRenderer extends DefaultTableCellRenderer {
}
