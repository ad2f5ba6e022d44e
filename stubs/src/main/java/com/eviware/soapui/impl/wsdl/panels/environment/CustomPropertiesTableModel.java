// Stand-in for the host platform's table of the project's custom properties in one environment: a check box to
// choose properties, the name, and the environment's value of each.
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.EnvironmentImpl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class CustomPropertiesTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"", "Name", "Value"};
    private final WsdlProjectPro project;
    private final EnvironmentImpl environment;
    private final Set<String> checked = new LinkedHashSet<>();

    public CustomPropertiesTableModel(WsdlProjectPro project, EnvironmentImpl environment) {
        this.project = project;
        this.environment = environment;
    }

    public EnvironmentImpl getEnvironment() {
        return environment;
    }

    /**
     * The checked properties, in table order; the list is the caller's to change.
     */
    public List<String> getSelectedProperties() {
        List<String> selected = new ArrayList<>();
        for (String name : project.getPropertyNames()) {
            if (checked.contains(name)) {
                selected.add(name);
            }
        }
        return selected;
    }

    /**
     * Unchecks every property and shows the values again.
     */
    public void clearSelection() {
        checked.clear();
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return project.getPropertyNames().length;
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
        return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column != 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
        String name = project.getPropertyNames()[row];
        return switch (column) {
            case 0 -> checked.contains(name);
            case 1 -> name;
            default -> environment.getProperty(name).getValue();
        };
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        String name = project.getPropertyNames()[row];
        if (column == 0) {
            if (Boolean.TRUE.equals(value)) {
                checked.add(name);
            } else {
                checked.remove(name);
            }
        } else {
            environment.getProperty(name).setValue(value == null ? null : value.toString());
        }
        fireTableCellUpdated(row, column);
    }
}
