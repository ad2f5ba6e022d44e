// Stand-in for the host platform's edit link of the services table: a click selects the row and opens the
// endpoint dialog through the table model's edit action.
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.support.components.EditColumnRenderer;

import javax.swing.JTable;

public class CustomEditColumnRenderer extends EditColumnRenderer {
    private final JTable table;

    public CustomEditColumnRenderer(JTable table, int column, String label) {
        super(table, column, label);
        this.table = table;
    }

    @Override
    protected void edit(int row) {
        table.setRowSelectionInterval(row, row);
        ((EndpointDataTableModel) table.getModel()).getEditServiceAction().actionPerformed(null);
    }
}
