// Stand-in for the host platform's cell renderer of the item tables of the multi-selection dialogs.
package com.eviware.soapui.impl.actions.multi;

import javax.swing.BorderFactory;
import javax.swing.table.DefaultTableCellRenderer;

public class MultiBaseDialogTableCellRenderer extends DefaultTableCellRenderer {
    public MultiBaseDialogTableCellRenderer() {
        setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
    }
}
