// Stand-in for the host platform's table model of a project's commits: message, author and date.
package com.eviware.soapui.plugins.vcs.ui.history;

import com.eviware.soapui.plugins.vcs.HistoryEntry;

import java.text.DateFormat;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class GitPanelHistoryTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"Message", "Author", "Date"};
    private final List<HistoryEntry> entries;

    public GitPanelHistoryTableModel(List<HistoryEntry> entries) {
        this.entries = entries;
    }

    @Override
    public int getRowCount() {
        return entries.size();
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
        HistoryEntry entry = entries.get(row);
        return switch (column) {
            case 0 -> entry.getMessage();
            case 1 -> entry.getAuthor();
            default -> DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(entry.getDate());
        };
    }
}
