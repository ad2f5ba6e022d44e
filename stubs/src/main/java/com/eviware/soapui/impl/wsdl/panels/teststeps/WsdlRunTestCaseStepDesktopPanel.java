// Stand-in for the host platform's editor of a Run TestCase step: the test case it runs, chosen among the project's
// others, and the properties the step hands to it, in an editable table.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WsdlRunTestCaseStepDesktopPanel extends ModelItemDesktopPanel<WsdlRunTestCaseTestStep> {
    private final PropertyHolderTable propertiesTable;

    public WsdlRunTestCaseStepDesktopPanel(WsdlRunTestCaseTestStep modelItem) {
        super(modelItem);
        propertiesTable = createPropertiesTable();
        add(createTargetPanel(), BorderLayout.NORTH);
        add(propertiesTable, BorderLayout.CENTER);
    }

    /**
     * The target is picked here from a combo of every other test case in the project and saved at
     * once. In the host platform's own panel, the target is set in an Options dialog instead, and
     * a toolbar runs or cancels the target test case; this stub has no such toolbar.
     */
    private JPanel createTargetPanel() {
        WsdlRunTestCaseTestStep step = getModelItem();
        List<WsdlTestCase> testCases = step.getProject().getTestSuiteList().stream()
                .flatMap(testSuite -> testSuite.getTestCaseList().stream())
                .filter(testCase -> testCase != step.getTestCase()).toList();
        JComboBox<String> combo = new JComboBox<>(testCases.stream()
                .map(testCase -> testCase.getTestSuite().getName() + " / " + testCase.getName()).toArray(String[]::new));
        combo.setSelectedIndex(testCases.indexOf(step.getTargetTestCase()));
        combo.addActionListener(e -> step.setTargetTestCase(testCases.get(combo.getSelectedIndex())));
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(new JLabel("Target TestCase"));
        panel.add(combo);
        return panel;
    }

    protected PropertyHolderTable createPropertiesTable() {
        return new PropertyHolderTable(getModelItem());
    }

    @Override
    protected boolean release() {
        propertiesTable.release();
        return super.release();
    }
}
