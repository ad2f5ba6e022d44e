// Stand-in for the host platform's table of REST parameters: name, value (its default while it has none) and style of
// each, edited in place.
package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.support.CommonJScrollPane;

import java.awt.BorderLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class RestParamsTable extends JPanel {
    private static final String[] COLUMNS = {"Name", "Value", "Style"};

    private final JTable paramsTable;

    public RestParamsTable(RestParamsPropertyHolder params) {
        super(new BorderLayout());
        paramsTable = new JTable(new ParamsTableModel(params));
        paramsTable.setDefaultEditor(ParameterStyle.class, new DefaultCellEditor(new JComboBox<>(ParameterStyle.values())));
        add(new CommonJScrollPane(paramsTable), BorderLayout.CENTER);
    }

    public JTable getParamsTable() {
        return paramsTable;
    }

    private static class ParamsTableModel extends AbstractTableModel {
        private final RestParamsPropertyHolder params;

        ParamsTableModel(RestParamsPropertyHolder params) {
            this.params = params;
        }

        @Override
        public int getRowCount() {
            return params.getPropertyCount();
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
            return column == 2 ? ParameterStyle.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return true;
        }

        @Override
        public Object getValueAt(int row, int column) {
            RestParamProperty property = params.getPropertyList().get(row);
            return switch (column) {
                case 0 -> property.getName();
                case 1 -> property.getValue() != null ? property.getValue() : property.getDefaultValue();
                default -> property.getStyle();
            };
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            RestParamProperty property = params.getPropertyList().get(row);
            switch (column) {
                case 0 -> property.setName(String.valueOf(value));
                case 1 -> property.setValue(String.valueOf(value));
                default -> property.setStyle((ParameterStyle) value);
            }
            fireTableRowsUpdated(row, row);
        }
    }
}
