// Stand-in for the host platform's table of a security scan's parameters: label, property name, path and checked.
package com.eviware.soapui.model.security;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SecurityParametersTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"Label", "Name", "Path", "Enabled"};
    private final List<SecurityCheckedParameter> parameters;

    public SecurityParametersTableModel(List<SecurityCheckedParameter> parameters) {
        this.parameters = parameters;
    }

    public SecurityCheckedParameter getParameterAt(int row) {
        return parameters.get(row);
    }

    /**
     * Adds a checked parameter; false when a parameter of that label is there already.
     */
    public boolean addParameter(String label, String name, String xpath) {
        if (parameters.stream().anyMatch(parameter -> parameter.getLabel().equals(label))) {
            return false;
        }
        parameters.add(new SecurityCheckedParameter(label, name, xpath));
        fireTableRowsInserted(parameters.size() - 1, parameters.size() - 1);
        return true;
    }

    public void removeRow(int row) {
        parameters.remove(row);
        fireTableRowsDeleted(row, row);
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
    public Class<?> getColumnClass(int column) {
        return column == 3 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column != 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
        SecurityCheckedParameter parameter = parameters.get(row);
        return switch (column) {
            case 0 -> parameter.getLabel();
            case 1 -> parameter.getName();
            case 2 -> parameter.getXpath();
            default -> parameter.isChecked();
        };
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        SecurityCheckedParameter parameter = parameters.get(row);
        switch (column) {
            case 0 -> parameter.setLabel(String.valueOf(value));
            case 2 -> parameter.setXpath(String.valueOf(value));
            case 3 -> parameter.setChecked(Boolean.TRUE.equals(value));
            default -> {
            }
        }
        fireTableRowsUpdated(row, row);
    }
}
