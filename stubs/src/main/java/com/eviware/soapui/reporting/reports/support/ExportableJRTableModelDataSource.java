// Stand-in for the host platform's report data source over a table model that can also be exported.
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.engine.export.ExportableData;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class ExportableJRTableModelDataSource extends JRTableModelDataSource implements ExportableData {
    private final TableModel tableModel;
    private final String dataName;
    private final String rowName;

    public ExportableJRTableModelDataSource(TableModel tableModel, String dataName, String rowName) {
        super(tableModel);
        this.tableModel = tableModel;
        this.dataName = dataName;
        this.rowName = rowName;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    @Override
    public String getDataName() {
        return dataName;
    }

    @Override
    public String getRowName() {
        return rowName;
    }

    @Override
    public int getRowCount() {
        return tableModel == null ? 0 : tableModel.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return tableModel == null ? 0 : tableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(row, column);
    }
}
