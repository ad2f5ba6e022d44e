// Stand-in for the host platform's "HTTP Headers" inspector of a message editor: a table of header names and
// values with Add and Remove, written back to its model on each edit.
package com.eviware.soapui.support.editor.inspectors.httpheaders;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

public class HttpHeadersInspector extends AbstractXmlInspector {
    private final HttpHeadersInspectorModel model;
    private final HeadersTableModel tableModel = new HeadersTableModel();
    private final SBTable headersTable = new SBTable(TableCellSize.SMALL, tableModel);
    private final JButton addButton = new JButton("Add");
    private final JButton removeButton = new JButton("Remove");
    private final JPanel panel = new SBPanel(new BorderLayout());
    private final PropertyChangeListener modelListener = event -> tableModel.reload();

    public HttpHeadersInspector(HttpHeadersInspectorModel model) {
        // The title stays "Headers" in this stub; the host's inspector shows the header count in
        // its title, as in "Headers (2)".
        super("Headers", "HTTP headers of this message", true, "HTTP Headers");
        this.model = model;
        tableModel.reload();
        model.addPropertyChangeListener(modelListener);
        addButton.addActionListener(e -> {
            String name = UISupport.prompt("Specify name of header to add", "Add HTTP Header", "");
            if (name != null && !name.isBlank()) {
                tableModel.rows.add(new String[]{name.trim(), ""});
                tableModel.save();
            }
        });
        removeButton.addActionListener(e -> {
            int row = headersTable.getSelectedRow();
            if (row >= 0) {
                tableModel.rows.remove(row);
                tableModel.save();
            }
        });
        JPanel buttons = new SBPanel();
        buttons.add(addButton);
        buttons.add(removeButton);
        panel.add(buttons, BorderLayout.NORTH);
        panel.add(new JScrollPane(headersTable), BorderLayout.CENTER);
    }

    public SBTable getHeadersTable() {
        return headersTable;
    }

    /**
     * A disabled inspector shows the headers without letting them be edited.
     */
    public void setEnabled(boolean enabled) {
        tableModel.editable = enabled;
        addButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void release() {
        model.removePropertyChangeListener(modelListener);
    }

    private class HeadersTableModel extends AbstractTableModel {
        private final List<String[]> rows = new ArrayList<>();
        private boolean editable = true;
        private boolean saving;

        void reload() {
            if (saving) {
                return;
            }
            rows.clear();
            model.getHeaders().forEach((name, values) -> values.forEach(value -> rows.add(new String[]{name, value})));
            fireTableDataChanged();
        }

        void save() {
            StringToStringsMap headers = new StringToStringsMap();
            rows.forEach(row -> headers.add(row[0], row[1]));
            saving = true;
            try {
                model.setHeaders(headers);
            } finally {
                saving = false;
            }
            fireTableDataChanged();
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
            return column == 0 ? "Header" : "Value";
        }

        @Override
        public Object getValueAt(int row, int column) {
            return rows.get(row)[column];
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return editable;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            rows.get(row)[column] = String.valueOf(value);
            save();
        }
    }
}
