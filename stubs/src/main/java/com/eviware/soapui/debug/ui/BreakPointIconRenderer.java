// Stand-in for the host platform's renderer of the breakpoint column: a red dot where the step has a breakpoint.
package com.eviware.soapui.debug.ui;

import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BreakPointIconRenderer extends DefaultTableCellRenderer {
    private static final Icon BREAKPOINT_ICON = new Icon() {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(new Color(0xD0, 0x30, 0x30));
            g.fillOval(x, y, getIconWidth(), getIconHeight());
        }

        @Override
        public int getIconWidth() {
            return 10;
        }

        @Override
        public int getIconHeight() {
            return 10;
        }
    };
    private final WsdlTestCasePro testCase;

    public BreakPointIconRenderer(SBTable table, WsdlTestCasePro testCase) {
        this.testCase = testCase;
        setHorizontalAlignment(JLabel.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
        setIcon(testCase.isBreakPoint(testCase.getTestStepAt(row)) ? BREAKPOINT_ICON : null);
        return this;
    }
}
