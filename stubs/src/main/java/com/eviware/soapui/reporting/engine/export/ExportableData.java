// Stand-in for the host platform's table of report data: named rows and columns; a cell may hold a nested table.
package com.eviware.soapui.reporting.engine.export;

public interface ExportableData {
    /**
     * The name of the data set, used for its file and its root element.
     */
    String getDataName();

    /**
     * The name of one row, used for the element of each row.
     */
    String getRowName();

    int getRowCount();

    int getColumnCount();

    String getColumnName(int column);

    Object getValueAt(int row, int column);
}
