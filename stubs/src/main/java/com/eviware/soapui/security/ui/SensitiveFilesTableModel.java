// Stand-in for the host platform's table model of the sensitive files of a scan: file and description, both editable.
package com.eviware.soapui.security.ui;

import com.eviware.soapui.security.scan.SensitiveFileSecurityScan.SensitiveFile;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SensitiveFilesTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"File", "Description"};
    private final List<SensitiveFile> sensitiveFiles;

    public SensitiveFilesTableModel(List<SensitiveFile> sensitiveFiles) {
        this.sensitiveFiles = sensitiveFiles;
    }

    public List<SensitiveFile> getSensitiveFiles() {
        return sensitiveFiles;
    }

    public void addFile(String file, String description) {
        sensitiveFiles.add(new SensitiveFile(file, description));
        fireTableRowsInserted(sensitiveFiles.size() - 1, sensitiveFiles.size() - 1);
    }

    /**
     * Removes the rows at these indexes, highest first so the others keep their place.
     */
    public void removeRows(int[] rows) {
        for (int i = rows.length - 1; i >= 0; i--) {
            sensitiveFiles.remove(rows[i]);
        }
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return sensitiveFiles.size();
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
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public Object getValueAt(int row, int column) {
        SensitiveFile file = sensitiveFiles.get(row);
        return column == 0 ? file.file() : file.description();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        SensitiveFile file = sensitiveFiles.get(row);
        sensitiveFiles.set(row, column == 0 ? new SensitiveFile(String.valueOf(value), file.description())
                : new SensitiveFile(file.file(), String.valueOf(value)));
        fireTableCellUpdated(row, column);
    }
}
