/*
 * Collects the property map given to each save call as one row of a table model whose columns grow
 * as new property names appear, and shows that model in a table. prepare empties the model, and
 * each save appends a row and returns true. getData exposes the model to callers. The sink keeps
 * no configuration, so its load and save of the reader and builder do nothing.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

public class SubReportDataSink extends AbstractDataSink {
    public static final String TYPE = "SubReport";
    /**
     * Shared by every panel getComponent builds and by getData; it lives as long as the sink and
     * is emptied by prepare.
     */
    private SubReportDataSinkTableModel data = new SubReportDataSinkTableModel();

    public SubReportDataSink() {
        super(TYPE, "Collects data to be published to a report");
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
    }

    /**
     * Builds a new panel on each call, all showing the same model.
     */
    public JComponent getComponent() {
        JPanel panel = new SBPanel(new BorderLayout());
        panel.add(new CommonJScrollPane(JTableFactory.getInstance().makeSBTable(TableCellSize.MEDIUM, data)));

        return panel;
    }

    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        // Drops the rows and columns collected by earlier saves.
        data.clear();
    }

    @Override
    public boolean save(TestCaseRunner testRunner, TestCaseRunContext context, StringToStringMap properties) throws Exception {
        data.add(properties);
        return true;
    }


    public SubReportDataSinkTableModel getData() {
        return data;
    }

    /**
     * Columns are property names in the order they were first seen; each row holds its values by
     * column index.
     */
    public class SubReportDataSinkTableModel extends AbstractTableModel {
        private StringList columnNames = new StringList();
        private List<StringList> data = new ArrayList<>();

        @Override
        public int getColumnCount() {
            return columnNames.size();
        }

        public synchronized void add(StringToStringMap properties) {
            boolean addedColumns = false;

            // The row starts with one null slot per known column; a new name is appended to both
            // lists, so its value lands at the new column's index. For example, after a row with
            // keys a and b, a row with b and c gives columns a, b, c and the row null, b's value,
            // c's value.
            StringList values = new StringList(new String[columnNames.size()]);
            for (String name : properties.keySet()) {
                int index = columnNames.indexOf(name);
                if (index == -1) {
                    columnNames.add(name);
                    values.add(properties.get(name));
                    addedColumns = true;
                } else {
                    values.set(index, properties.get(name));
                }
            }

            data.add(values);

            // A new column changes the table structure, so views must rebuild their columns;
            // otherwise only the appended row is announced.
            if (addedColumns) {
                fireTableStructureChanged();
            } else {
                fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
            }
        }

        /**
         * Does nothing when there are no rows; otherwise drops rows and columns together and
         * announces a structure change.
         */
        public void clear() {
            int rowCount = getRowCount();
            if (rowCount > 0) {
                data.clear();
                columnNames.clear();
                fireTableStructureChanged();
            }
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // rows added before a column existed are shorter than the column list
            StringList row = data.get(rowIndex);
            return columnIndex < row.size() ? row.get(columnIndex) : null;
        }

        @Override
        public String getColumnName(int column) {
            return columnNames.get(column);
        }
    }

    @Override
    public void addExternalDependency(List<ExternalDependency> externalDependencies) {

    }
}
