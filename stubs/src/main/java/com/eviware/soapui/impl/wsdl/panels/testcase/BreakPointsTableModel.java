// Stand-in for the host platform's model of the breakpoint table: one row a step, with its breakpoint, its label
// and the marker of the step now running.
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;

import javax.swing.table.AbstractTableModel;

public class BreakPointsTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"", "Test Step", ""};
    private final WsdlTestCasePro testCase;

    public BreakPointsTableModel(WsdlTestCasePro testCase) {
        this.testCase = testCase;
    }

    @Override
    public int getRowCount() {
        return testCase.getTestStepCount();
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
        return switch (column) {
            case 0 -> testCase.isBreakPoint(testCase.getTestStepAt(row));
            case 1 -> testCase.getTestStepAt(row).getLabel();
            default -> "";
        };
    }
}
