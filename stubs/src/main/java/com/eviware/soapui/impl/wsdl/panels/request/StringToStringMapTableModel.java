// Stand-in for the host platform's two-column table (name, value) over a string map, rows in the order added.
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.support.types.StringToStringMap;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class StringToStringMapTableModel extends AbstractTableModel {
    private final String keyCaption;
    private final String valueCaption;
    private final boolean editable;
    private final List<String[]> rows = new ArrayList<>();

    public StringToStringMapTableModel(StringToStringMap data, String keyCaption, String valueCaption,
                                       boolean editable) {
        this.keyCaption = keyCaption;
        this.valueCaption = valueCaption;
        this.editable = editable;
        setData(data);
    }

    /**
     * Shows the map's entries in place of the rows; a null map shows none.
     */
    public void setData(StringToStringMap data) {
        rows.clear();
        if (data != null) {
            data.forEach((key, value) -> rows.add(new String[]{key, value}));
        }
        fireTableDataChanged();
    }

    /**
     * The rows as a map; of two rows with one name the later wins.
     */
    public StringToStringMap getData() {
        StringToStringMap data = new StringToStringMap();
        for (String[] row : rows) {
            data.put(row[0], row[1]);
        }
        return data;
    }

    public void add(String key, String value) {
        rows.add(new String[]{key, value});
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void remove(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? keyCaption : valueCaption;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex)[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return editable;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        rows.get(rowIndex)[columnIndex] = value == null ? "" : value.toString();
        fireTableCellUpdated(rowIndex, columnIndex);
    }
}
