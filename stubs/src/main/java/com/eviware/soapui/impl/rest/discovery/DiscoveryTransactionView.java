// Stand-in for the host platform's Transactions tab of discovery: the recorded transactions, each checked to go into
// what is generated, and the response of the selected one.
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class DiscoveryTransactionView extends SBPanel {
    private static final String[] COLUMNS = {"", "Method", "URL", "Status", "Content Type"};
    private final AbstractDiscoveryItem item;
    private List<DiscoveredRequest> rows = List.of();
    private final AbstractTableModel model = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return rows.size();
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
            return column == 0;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            rows.get(row).setSelected((Boolean) value);
        }

        @Override
        public Object getValueAt(int row, int column) {
            DiscoveredRequest request = rows.get(row);
            return switch (column) {
                case 0 -> request.isSelected();
                case 1 -> request.getMethod();
                case 2 -> request.getUri().toString();
                case 3 -> String.valueOf(request.getStatusCode());
                default -> request.getResponseMediaType();
            };
        }
    };
    private final JTable table = new JTable(model);
    private final JTextArea response = new JTextArea();

    public DiscoveryTransactionView(AbstractDiscoveryItem item, JComponent actionsPanel) {
        super(new BorderLayout());
        this.item = item;
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getAccessibleContext().setAccessibleName("Transactions");
        table.getSelectionModel().addListSelectionListener(e -> {
            int row = table.getSelectedRow();
            response.setText(row < 0 ? "" : rows.get(row).getResponseContent());
        });
        response.setEditable(false);
        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new CommonJScrollPane(table), new CommonJScrollPane(response)),
                BorderLayout.CENTER);
        add(actionsPanel, BorderLayout.SOUTH);
    }

    /**
     * Shows the transactions recorded so far.
     */
    public void refresh() {
        rows = item.getRequests();
        model.fireTableDataChanged();
    }

    public List<DiscoveredRequest> getSelectedRequests() {
        return item.getRequests().stream().filter(DiscoveredRequest::isSelected).toList();
    }
}
