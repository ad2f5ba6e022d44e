// Stand-in for the host platform's list of a test suite's test cases: one row a test case that the suite's tag
// filter shows, with the status of its last run; a click selects it, a double click opens its editor.
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class JTestSuiteTestCaseList extends SBPanel {
    private final WsdlTestSuite testSuite;
    private final Map<WsdlTestCase, TestCaseRow> rows = new LinkedHashMap<>();
    private final TestSuiteListenerAdapter testSuiteListener = new TestSuiteListenerAdapter() {
        @Override
        public void testCaseAdded(TestCase testCase) {
            updateTestCaseList();
        }

        @Override
        public void testCaseRemoved(TestCase testCase) {
            if (testCase == selectedTestCase) {
                setSelectedTestCase(null);
            }
            updateTestCaseList();
        }
    };
    private WsdlTestCase selectedTestCase;

    public JTestSuiteTestCaseList(WsdlTestSuite testSuite) {
        this.testSuite = testSuite;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        testSuite.addTestSuiteListener(testSuiteListener);
        updateTestCaseList();
    }

    public WsdlTestCase getSelectedTestCase() {
        return selectedTestCase;
    }

    private void setSelectedTestCase(WsdlTestCase testCase) {
        WsdlTestCase old = selectedTestCase;
        selectedTestCase = testCase;
        rows.forEach((rowTestCase, row) -> row.setSelected(rowTestCase == testCase));
        firePropertyChange("selectedTestCase", old, testCase);
    }

    /**
     * Shows a row for each test case that the suite's filter shows.
     */
    public void updateTestCaseList() {
        int old = getComponentCount();
        rows.values().forEach(TestCaseRow::release);
        rows.clear();
        removeAll();
        for (WsdlTestCase testCase : testSuite.getFilteredTestCaseList()) {
            TestCaseRow row = new TestCaseRow(testCase);
            row.setSelected(testCase == selectedTestCase);
            rows.put(testCase, row);
            add(row);
        }
        revalidate();
        repaint();
        firePropertyChange("displayedTestCaseCount", old, getComponentCount());
    }

    /**
     * Clears the run status of every row before a new run.
     */
    public void reset() {
        SwingUtilities.invokeLater(() -> rows.values().forEach(row -> row.status.setText("")));
    }

    public void updateTestSuitesUI() {
        rows.values().forEach(TestCaseRow::updateUI);
    }

    public void release() {
        testSuite.removeTestSuiteListener(testSuiteListener);
        rows.values().forEach(TestCaseRow::release);
    }

    private class TestCaseRow extends SBPanel {
        private final WsdlTestCase testCase;
        private final JLabel status = new JLabel();
        private final TestRunListenerAdapter runListener = new TestRunListenerAdapter() {
            @Override
            public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
                SwingUtilities.invokeLater(() -> status.setText("RUNNING"));
            }

            @Override
            public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
                String finalStatus = String.valueOf(testRunner.getStatus());
                SwingUtilities.invokeLater(() -> status.setText(finalStatus));
            }
        };

        TestCaseRow(WsdlTestCase testCase) {
            super(new BorderLayout());
            this.testCase = testCase;
            setName(testCase.getName());
            JLabel name = new JLabel(testCase.getName(), testCase.getIcon(), JLabel.LEFT);
            add(name, BorderLayout.CENTER);
            add(status, BorderLayout.EAST);
            setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 28));
            testCase.addTestRunListener(runListener);
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (!JTestSuiteTestCaseList.this.isEnabled()) {
                        return;
                    }
                    setSelectedTestCase(testCase);
                    if (e.getClickCount() == 2) {
                        UISupport.selectAndShow(testCase);
                    }
                }
            });
        }

        void setSelected(boolean selected) {
            setBorder(selected ? BorderFactory.createLineBorder(GlobalStyles.defaultBorderColor(), 2)
                    : BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }

        void release() {
            testCase.removeTestRunListener(runListener);
        }
    }
}
