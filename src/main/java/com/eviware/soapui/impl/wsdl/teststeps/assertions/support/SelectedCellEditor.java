/*
 * A table cell editor for Boolean cells that edits through one SelectElementCell. It loads the
 * cell's Boolean into the panel, returns the panel's state as Boolean.TRUE or Boolean.FALSE, and
 * ends editing as soon as the user toggles. After a successful stop it calls onEditorValueChanged,
 * an empty hook.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class SelectedCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final SelectElementCell selectElementCell = createSelectElementCell();

    public SelectElementCell getSelectElementCell() {
        return selectElementCell;
    }

    protected SelectElementCell createSelectElementCell() {
        return new SelectElementCell() {
            @Override
            public void onSelectorChanged() {
                // stopCellEditing notifies the table, which reads getCellEditorValue and stores it
                // in the model. The hook runs only if stopping succeeded.
                if (stopCellEditing()) {
                    onEditorValueChanged(selectElementCell.isSelected());
                }
            }
        };
    }

    @Override
    public Object getCellEditorValue() {
        return selectElementCell.isSelected() ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Expects the Boolean that model column 3 returns.
        Boolean isSelectedValue = (Boolean) value;
        selectElementCell.setSelected(isSelectedValue);
        return selectElementCell;
    }

    public void onEditorValueChanged(boolean isSelected) {

    }
}
