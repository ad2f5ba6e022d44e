/*
 * Exposes the rows of a Swing table model as a JasperReports data source, one report record per
 * row, by mapping report field names onto table column headers. The constructor builds a
 * header-to-index map, next() moves a row cursor, and getFieldValue reads the cell at that cursor.
 * moveFirst() rewinds the cursor so the rows can be walked again. Some fields come back as raw
 * cell values; others are formatted into strings.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.reporting.reports.support.ExportableJRTableModelDataSource;
import com.eviware.soapui.support.StringUtils;

import java.util.HashMap;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class LoadUITestStepsDataSource extends ExportableJRTableModelDataSource {
    /**
     * Starts at -1 so the first next() lands on row 0; getFieldValue only reads a real row after
     * next() has returned true.
     */
    private int iteratorIndex = -1;
    /**
     * Maps header text to column index; if two columns share a header, the later index wins
     * because put overwrites.
     */
    private HashMap<String, Integer> columnNames = new HashMap<String, Integer>();

    public LoadUITestStepsDataSource(TableModel tableModel, String reportName) {
        super(tableModel, StringUtils.getValidFileName(reportName), "item");
        // With a null model the map stays empty, and next() always returns false.
        if(tableModel != null) {
            for(int i = 0; i < tableModel.getColumnCount(); i++) {
                columnNames.put(tableModel.getColumnName(i), i);
            }
        }
    }

    public boolean next() {
        iteratorIndex++;
        if(this.getTableModel() != null && iteratorIndex < this.getTableModel().getRowCount()) {
            return true;
        }
        return false;
    }

    @Override
    public String getColumnName(int index) {
        String columnName = this.getTableModel().getColumnName(index);
        // The step-name column has a blank header, so exported column titles show "Test Step"
        // there instead of nothing.
        if (org.apache.commons.lang3.StringUtils.isBlank(columnName)) {
            return "Test Step";
        }
        return columnName;
    }

    @Override
    public Object getFieldValue(JRField jrField) throws JRException {
        String columnName;
        switch(jrField.getName()) {
            case "testStepName":
                // the test step name column has an empty header
                columnName = "";
                break;
            case "averageTimeTaken":
                columnName = "avg";
                break;
            case "failedAssertionsCount":
                columnName = "failure";
                break;
            case "minTimeTaken":
                columnName = "min";
                break;
            case "maxTimeTaken":
                columnName = "max";
                break;
            case "transactionCount":
                columnName = "cnt";
                break;
            case "medianTimeTaken":
                // "%1.0f" rounds to a whole number, so 12.6 becomes "13"; the cell must hold a
                // floating-point value or the format call throws.
                return String.format("%1.0f", getTableModel().getValueAt(iteratorIndex, columnNames.get("median")));
            case "percentile75":
            case "percentile90":
            case "percentile95":
            case "percentile98": {
                // The percentile columns are looked up by the field name itself, so the model's
                // header must read exactly "percentile90" and so on; a null cell prints as "0.00".
                Object value = getTableModel().getValueAt(iteratorIndex, columnNames.get(jrField.getName()));
                if (value == null) {
                    value = 0.0;
                }
                return String.format("%.2f", (Double) value);
            }
            case "tPS":
                // Two decimals, so 3.14159 becomes "3.14".
                return String.format("%.2f", (Double) getTableModel().getValueAt(iteratorIndex, columnNames.get("tps")));
            case "failedRatio":
                return String.format("%1.0f", getTableModel().getValueAt(iteratorIndex, columnNames.get("failure_ratio")));
            case "testLastTime":
                columnName = "last";
                break;
            default:
                throw new JRException(String.format("Unknown field name: %s.", jrField.getName()));
        }
        // Fields that broke out of the switch are returned unformatted; a header missing from the
        // model gives a JRException rather than a null value.
        Integer columnIndex = columnNames.get(columnName);
        if (columnIndex != null) {
            return getTableModel().getValueAt(iteratorIndex, columnIndex);
        }
        throw new JRException(String.format("Unknown column name: \"%s\".", columnName));
    }

    public void moveFirst() {
        iteratorIndex = -1;
    }
}
