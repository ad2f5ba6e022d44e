/*
 * Turns a list of SwaggerApiDescriptionEntry objects into table rows, one row per entry and one
 * column for each of the five columns. Cell values are read from the entries on demand. The
 * Version cell is a new combo-box model built each time, and editing it stores the chosen version
 * back on the entry. setTableData swaps in a new list and fires a data-changed event.
 * SwaggerHubApisTable listens for that event to choose between the table and the empty state. A
 * null list counts as zero rows.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.eviware.soapui.plugins.vcs.ui.history.GitPanelHistoryTableModel;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;

import java.util.Date;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class SwaggerHubTableModel extends DefaultTableModel {
    private static final MessageSupport messages = MessageSupport.getMessages(GitPanelHistoryTableModel.class);
    private List<SwaggerApiDescriptionEntry> apiDescriptors;


    /**
     * The array order matches each column's index, 0 to 4. That keeps getColumnName, which looks
     * up by array position, in line with SwaggerHubTableColumns.of, which looks up by index.
     */
    private final static SwaggerHubTableColumns[] columns = new SwaggerHubTableColumns[]{
            SwaggerHubTableColumns.NAME_COLUMN, SwaggerHubTableColumns.OWNER_COLUMN,
            SwaggerHubTableColumns.SPEC_COLUMN, SwaggerHubTableColumns.VERSION_COLUMN,
            SwaggerHubTableColumns.UPDATED_COLUMN};

    /**
     * The caller's list is kept by reference, so changes made to it directly appear in the table
     * without any event being fired.
     */
    public SwaggerHubTableModel(List<SwaggerApiDescriptionEntry> apiDescriptors) {
        this.apiDescriptors = apiDescriptors;
    }

    List<SwaggerApiDescriptionEntry> getTableData() {
        return apiDescriptors;
    }

    public SwaggerApiDescriptionEntry getTableRowData(int row) {
        return apiDescriptors.get(row);
    }

    /**
     * The list is replaced and fireTableDataChanged is called. Listeners then redraw, and an empty
     * list switches the view to the empty state.
     */
    public void setTableData(List<SwaggerApiDescriptionEntry> apiDescriptors) {
        this.apiDescriptors = apiDescriptors;
        fireTableDataChanged();
    }

    /**
     * Each header name is passed to DefaultTableModel.addColumn in array order.
     */
    public void addColumns() {
        for (SwaggerHubTableColumns column : columns) {
            addColumn(column.getName());
        }
    }

    @Override
    public String getColumnName(int column) {
        return columns[column].getName();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        SwaggerHubTableColumns column = SwaggerHubTableColumns.of(columnIndex);
        // The Version column reports DefaultVersionComboBoxModel as its class, so the JTable uses
        // whatever renderer and editor are registered for that class.
        switch (column) {
            case NAME_COLUMN:
                return String.class;
            case OWNER_COLUMN:
                return String.class;
            case SPEC_COLUMN:
                return String.class;
            case VERSION_COLUMN:
                return DefaultVersionComboBoxModel.class;
            case UPDATED_COLUMN:
                return Date.class;
            default:
                return getValueAt(0, columnIndex).getClass();

        }
    }

    SwaggerApiDescriptionEntry getDescriptionEntry(int rowIndex) {
        return apiDescriptors.get(rowIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The Version cell is the only editable one, which is where users choose a version.
        if (columnIndex == SwaggerHubTableColumns.VERSION_COLUMN.getIndex()) {
            return true;
        }
        return false;
    }

    @Override
    public Object getValueAt(int row, int columnIndex) {
        SwaggerHubTableColumns column = SwaggerHubTableColumns.of(columnIndex);
        switch (column) {
            case NAME_COLUMN:
                return apiDescriptors.get(row).getSpecName();
            case OWNER_COLUMN:
                return apiDescriptors.get(row).getOwner();
            case SPEC_COLUMN:
                return apiDescriptors.get(row).getOasVersion();
            case VERSION_COLUMN:
                // The selected version falls back to the default version when none has been
                // chosen. For example, with versions {"1.0","2.0"}, default "2.0" and a null
                // selection, the model selects "2.0".
                String[] versions = apiDescriptors.get(row).getVersions();
                String selectedItem = apiDescriptors.get(row).getSelectedVersion() == null
                        ? apiDescriptors.get(row).getDefaultVersion()
                        : apiDescriptors.get(row).getSelectedVersion();
                String defaultVersion = apiDescriptors.get(row).getDefaultVersion();
                // A fresh model is returned on each read, so the choice is kept on the entry and
                // not in the model.
                return createVersionColumnModel(versions, selectedItem, defaultVersion);
            case UPDATED_COLUMN:
                return apiDescriptors.get(row).getUpdated();
            default:
                throw new IllegalArgumentException("Unable to reach the value in the Swagger table.");
        }
    }

    private DefaultVersionComboBoxModel createVersionColumnModel(String[] items, String selectedItem,
                                                                 String defaultVersion) {
        DefaultVersionComboBoxModel model = new DefaultVersionComboBoxModel(items, defaultVersion);
        model.setSelectedItem(selectedItem);
        return model;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        final SwaggerHubTableColumns columnType = SwaggerHubTableColumns.of(column);
        // The value is stored only when it is a combo-box model in the Version column. A
        // cell-updated event is fired for any column either way.
        if (columnType == SwaggerHubTableColumns.VERSION_COLUMN && value instanceof DefaultVersionComboBoxModel) {
            DefaultVersionComboBoxModel model = (DefaultVersionComboBoxModel) value;
            apiDescriptors.get(row).setSelectedVersion((String) model.getSelectedItem());
        }
        fireTableCellUpdated(row, column);
    }

    @Override
    public int getRowCount() {
        // If no list has been set, there are zero rows, which makes SwaggerHubApisTable show its
        // empty state.
        if (apiDescriptors == null) {
            return 0;
        }
        return apiDescriptors.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }
}
