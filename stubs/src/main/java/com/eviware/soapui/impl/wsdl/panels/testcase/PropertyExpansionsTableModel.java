// Stand-in for the host platform's table of the property expansions that the last step of a step-by-step run made,
// each with the value it gave.
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DebugPropertyTableModel;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.components.ComponentTitleHighlightListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class PropertyExpansionsTableModel extends AbstractTableModel implements DebugPropertyTableModel,
        TestRunListener {
    private final String testCaseId;
    private final List<ComponentTitleHighlightListener> highlightListeners = new CopyOnWriteArrayList<>();
    private List<Map.Entry<String, String>> expansions = List.of();

    public PropertyExpansionsTableModel(String testCaseId) {
        this.testCaseId = testCaseId;
    }

    @Override
    public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
        List<Map.Entry<String, String>> made = PropertyExpander.getDebuggingExpandedProperties(testCaseId).entrySet()
                .stream().map(entry -> Map.entry(entry.getKey(), String.valueOf(entry.getValue()))).toList();
        SwingUtilities.invokeLater(() -> {
            expansions = made;
            fireTableDataChanged();
            if (!made.isEmpty()) {
                highlightListeners.forEach(listener -> listener.setHighlighted(true));
            }
        });
    }

    @Override
    public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
    }

    @Override
    public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext,
            TestStep testStep) {
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
    }

    @Override
    public int getRowCount() {
        return expansions.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Expansion" : "Value";
    }

    @Override
    public Object getValueAt(int row, int column) {
        Map.Entry<String, String> expansion = expansions.get(row);
        return column == 0 ? expansion.getKey() : expansion.getValue();
    }

    @Override
    public void clearChanged() {
        fireTableDataChanged();
    }

    @Override
    public void addComponentTitleHighlightListener(ComponentTitleHighlightListener listener) {
        highlightListeners.add(listener);
    }
}
