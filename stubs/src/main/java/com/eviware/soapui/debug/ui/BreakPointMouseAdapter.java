// Stand-in for the host platform's mouse handler of the breakpoint table: a click in the breakpoint column sets or
// clears the breakpoint of that step.
package com.eviware.soapui.debug.ui;

import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class BreakPointMouseAdapter extends MouseAdapter {
    private final SBTable table;
    private final WsdlTestCasePro testCase;

    public BreakPointMouseAdapter(SBTable table, WsdlTestCasePro testCase) {
        this.table = table;
        this.testCase = testCase;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        if (row < 0 || table.columnAtPoint(e.getPoint()) != 0) {
            return;
        }
        WsdlTestStep step = testCase.getTestStepAt(row);
        testCase.setBreakPoint(step, !testCase.isBreakPoint(step));
        table.repaint();
    }
}
