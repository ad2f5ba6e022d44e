// Stand-in for the host platform's model of the captured-packets table.
package com.welvitro.ready.logging.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PacketsTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"Time", "Source", "Destination", "Protocol", "Length"};

    private final List<PacketTableItem> items = new ArrayList<>();

    public void addItem(PacketTableItem item) {
        items.add(item);
        fireTableRowsInserted(items.size() - 1, items.size() - 1);
    }

    public void clear() {
        items.clear();
        fireTableDataChanged();
    }

    public PacketTableItem getTableItemAtRow(int row) {
        return items.get(row);
    }

    @Override
    public int getRowCount() {
        return items.size();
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
        return column == 4 ? Integer.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        PacketTableItem item = items.get(row);
        return switch (column) {
            case 0 -> item.getTimestamp();
            case 1 -> item.getSource();
            case 2 -> item.getDestination();
            case 3 -> item.getProtocol();
            default -> item.getLength();
        };
    }
}
