// Stand-in for the host platform's list of a test case's steps: it follows added, removed and moved steps, and a
// double click opens the step's editor.
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

public class JTestStepList extends SBPanel {
    private final WsdlTestCase testCase;
    private final DefaultListModel<WsdlTestStep> model = new DefaultListModel<>();
    private final JList<WsdlTestStep> testStepList = new JList<>(model);
    private final PropertyChangeListener testStepsListener = event -> SwingUtilities.invokeLater(this::refresh);

    public JTestStepList(WsdlTestCase testCase) {
        super(new BorderLayout());
        this.testCase = testCase;
        testStepList.setName("testStepList");
        testStepList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                WsdlTestStep step = (WsdlTestStep) value;
                super.getListCellRendererComponent(list, step.getLabel(), index, isSelected, cellHasFocus);
                setIcon(step.getIcon());
                return this;
            }
        });
        testStepList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && testStepList.getSelectedValue() != null) {
                    UISupport.selectAndShow(testStepList.getSelectedValue());
                }
            }
        });
        refresh();
        testCase.addPropertyChangeListener("testSteps", testStepsListener);
        add(new CommonJScrollPane(testStepList), BorderLayout.CENTER);
    }

    private void refresh() {
        WsdlTestStep selected = testStepList.getSelectedValue();
        model.clear();
        for (int i = 0; i < testCase.getTestStepCount(); i++) {
            model.addElement(testCase.getTestStepAt(i));
        }
        testStepList.setSelectedValue(selected, false);
    }

    public JList<WsdlTestStep> getTestStepList() {
        return testStepList;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        testStepList.setEnabled(enabled);
    }

    public void setSelectedIndex(int index) {
        if (index < 0) {
            testStepList.clearSelection();
        } else {
            testStepList.setSelectedIndex(index);
        }
    }

    public void setSelectedValue(Object value, boolean shouldScroll) {
        testStepList.setSelectedValue(value, shouldScroll);
    }

    public void release() {
        testCase.removePropertyChangeListener("testSteps", testStepsListener);
    }
}
