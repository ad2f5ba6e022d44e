// Stand-in for the host platform's table model of a message's metadata (parameters): name and value columns, rows
// added as defaults and removed by index.
package com.eviware.soapui.impl.multiconfiguration.panels.parameters;

import com.eviware.soapui.impl.multiconfiguration.BaseMetadataParameter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class BaseMetadataTableModel<T extends BaseMetadataParameter> extends AbstractTableModel {
    private static final String[] COLUMNS = {"Name", "Value"};
    private final List<T> parameters;
    private final boolean editable;

    protected BaseMetadataTableModel(List<T> parameters, boolean editable) {
        this.parameters = new ArrayList<>(parameters);
        this.editable = editable;
    }

    protected abstract T createDefaultParameter();

    /**
     * Told after each change of the rows, to keep them where they are stored.
     */
    protected void parametersChanged() {
    }

    public void addDefaultTableParameter() {
        parameters.add(createDefaultParameter());
        fireTableRowsInserted(parameters.size() - 1, parameters.size() - 1);
        parametersChanged();
    }

    /**
     * A row index outside the table (no selection) removes nothing.
     */
    public void removeRow(int row) {
        if (row < 0 || row >= parameters.size()) {
            return;
        }
        parameters.remove(row);
        fireTableRowsDeleted(row, row);
        parametersChanged();
    }

    public List<T> getMetadataParameters() {
        return new ArrayList<>(parameters);
    }

    public void setMetaDataParameters(List<T> newParameters) {
        parameters.clear();
        parameters.addAll(newParameters);
        fireTableDataChanged();
        parametersChanged();
    }

    @Override
    public int getRowCount() {
        return parameters.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        T parameter = parameters.get(row);
        return column == 0 ? parameter.getName() : parameter.getValue();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return editable;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        T parameter = parameters.get(row);
        if (column == 0) {
            parameter.setName(String.valueOf(value));
        } else {
            parameter.setValue(String.valueOf(value));
        }
        fireTableCellUpdated(row, column);
        parametersChanged();
    }
}
