// Stand-in for the host platform's table model of endpoints: it knows its edit column and the action that edits
// the endpoint of a row.
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.wsdl.actions.environment.EditServiceValuesAction;

import javax.swing.table.AbstractTableModel;

public abstract class EndpointDataTableModel extends AbstractTableModel {
    private EditServiceValuesAction editServiceAction;

    public abstract int getEditColumnIndex();

    public EditServiceValuesAction getEditServiceAction() {
        return editServiceAction;
    }

    public void setEditServiceAction(EditServiceValuesAction editServiceAction) {
        this.editServiceAction = editServiceAction;
    }
}
