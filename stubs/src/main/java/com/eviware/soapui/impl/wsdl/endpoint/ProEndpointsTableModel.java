// Stand-in for the host platform's table of a service's endpoints: one row an endpoint record, with its URL,
// environment and authorization profile; it follows changes of the service's endpoints.
package com.eviware.soapui.impl.wsdl.endpoint;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.iface.Interface;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ProEndpointsTableModel extends AbstractTableModel {
    private static final String[] COLUMN_NAMES = {"Endpoint", "Environment", "Authorization profile"};

    private final Interface<?> iface;
    private final List<EndpointRecord> records = new ArrayList<>();

    public ProEndpointsTableModel(Interface<?> iface) {
        this.iface = iface;
        loadRecords();
        iface.addPropertyChangeListener(AbstractInterface.ENDPOINTS_PROPERTY, evt -> refresh());
    }

    private void loadRecords() {
        records.clear();
        if (iface instanceof AbstractInterface<?, ?> service) {
            for (String endpoint : service.getEndpoints()) {
                records.add(new EndpointRecord(endpoint));
            }
        }
    }

    /**
     * Reads the endpoints of the service again.
     */
    public void refresh() {
        loadRecords();
        fireTableDataChanged();
    }

    public EndpointRecord getEndpointEntryAt(int row) {
        return records.get(row);
    }

    /**
     * The row of an equal record; -1 when the table has none.
     */
    public int getEndpointRow(EndpointRecord record) {
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).equals(record)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getRowCount() {
        return records.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        EndpointRecord record = records.get(rowIndex);
        return switch (columnIndex) {
            case 0 -> record.getEndpoint();
            case 1 -> record.getEnvironment();
            case 2 -> record.getAuthProfile();
            default -> null;
        };
    }
}
