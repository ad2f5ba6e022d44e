// Stand-in for the host platform's Assertions tab of a request or step editor: the assertable's assertions with their
// status, and actions to add, configure, move, group and remove them.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.assertions.AddAssertionPanel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class AssertionsPanel extends SBPanel {
    private final Assertable assertable;
    private final ReadyApiActions applyAction;
    private final ReadyApiActions configureAction;
    private final ReadyApiActions removeAction;
    private final DefaultListModel<TestAssertion> listModel = new DefaultListModel<>();
    private final JList<TestAssertion> assertionList = new JList<>(listModel);
    protected final Action addAssertionAction = new AddAssertionAction();
    protected final Action configureAssertionAction = new ConfigureAssertionAction();
    protected final Action moveAssertionUpAction = new MoveAssertionAction("Move Up", "/up_arrow.svg", -1);
    protected final Action moveAssertionDownAction = new MoveAssertionAction("Move Down", "/down_arrow.svg", 1);
    protected final Action addAssertionGroupAction = new AddAssertionGroupAction();
    protected final Action removeAssertionGroupAction = new RemoveAssertionAction("Remove Assertion Group",
            "/remove_group.svg", true);
    protected final Action removeAssertionAction = new RemoveAssertionAction("Remove Assertion", "/remove.svg", false);
    // Shows an assertion added to or removed from the assertable's step, and each shown assertion's new status.
    private final PropertyChangeListener assertionsListener = event -> SwingUtilities.invokeLater(this::refresh);

    /**
     * Lets go of the listeners on the assertable's step and on the shown assertions.
     */
    public void release() {
        if (assertable.getTestStep() != null) {
            assertable.getTestStep().removePropertyChangeListener(WsdlTestStep.ASSERTIONS_PROPERTY, assertionsListener);
        }
        stopListeningToAssertions();
    }

    /**
     * The actions' analytics ids: adding, configuring and removing an assertion (removing several is tracked as
     * removing each).
     */
    public AssertionsPanel(Assertable assertable, boolean withToolbar, ReadyApiActions applyAction,
                           ReadyApiActions configureAction, ReadyApiActions removeAction, ReadyApiActions removeAllAction) {
        super(new BorderLayout());
        this.assertable = assertable;
        this.applyAction = applyAction;
        this.configureAction = configureAction;
        this.removeAction = removeAction;
        if (assertable.getTestStep() != null) {
            assertable.getTestStep().addPropertyChangeListener(WsdlTestStep.ASSERTIONS_PROPERTY, assertionsListener);
        }
        if (withToolbar) {
            JXToolBar toolbar = UISupport.createToolbar();
            addToolbarButtons(toolbar);
            add(toolbar, BorderLayout.NORTH);
        }
        assertionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        assertionList.setCellRenderer(new AssertionCellRenderer());
        assertionList.addListSelectionListener(e -> updateActions());
        assertionList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    configureAssertionAction.actionPerformed(null);
                }
            }
        });
        add(new JScrollPane(assertionList), BorderLayout.CENTER);
        refresh();
    }

    public Assertable getAssertable() {
        return assertable;
    }

    public JList<TestAssertion> getAssertionList() {
        return assertionList;
    }

    protected void addToolbarButtons(JXToolBar toolbar) {
        toolbar.addWithRelatedGap(UISupport.createToolbarButton(addAssertionAction));
        toolbar.addWithRelatedGap(UISupport.createToolbarButton(configureAssertionAction));
        toolbar.addWithRelatedGap(UISupport.createToolbarButton(removeAssertionAction));
    }

    /**
     * Shows the assertable's assertions as they are now.
     */
    public void refresh() {
        TestAssertion selected = assertionList.getSelectedValue();
        stopListeningToAssertions();
        listModel.clear();
        assertable.getAssertionList().forEach(assertion -> {
            listModel.addElement(assertion);
            assertion.addPropertyChangeListener(WsdlMessageAssertion.STATUS_PROPERTY, assertionsListener);
        });
        assertionList.setSelectedValue(selected, true);
        updateActions();
    }

    private void stopListeningToAssertions() {
        Collections.list(listModel.elements()).forEach(assertion ->
                assertion.removePropertyChangeListener(WsdlMessageAssertion.STATUS_PROPERTY, assertionsListener));
    }

    private void updateActions() {
        TestAssertion selected = assertionList.getSelectedValue();
        int index = assertionList.getSelectedIndex();
        configureAssertionAction.setEnabled(selected instanceof WsdlMessageAssertion assertion && assertion.isConfigurable());
        moveAssertionUpAction.setEnabled(index > 0);
        moveAssertionDownAction.setEnabled(index >= 0 && index < listModel.size() - 1);
        removeAssertionAction.setEnabled(selected != null && !(selected instanceof GroupAssertion));
        removeAssertionGroupAction.setEnabled(selected instanceof GroupAssertion);
    }

    private class AddAssertionAction extends AbstractAction {
        AddAssertionAction() {
            super("Add Assertion");
            putValue(SMALL_ICON, ImagePath.themed("/add_assertion.svg"));
            putValue(SHORT_DESCRIPTION, "Adds an assertion");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AddAssertionPanel dialog = new AddAssertionPanel(assertable);
            dialog.setVisible(true);
            if (dialog.isApproved()) {
                Analytics.trackAction(applyAction);
            }
            refresh();
            assertionList.setSelectedIndex(listModel.size() - 1);
        }
    }

    private class ConfigureAssertionAction extends AbstractAction {
        ConfigureAssertionAction() {
            super("Configure");
            putValue(SMALL_ICON, ImagePath.themed("/configure.svg"));
            putValue(SHORT_DESCRIPTION, "Configures the selected assertion");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TestAssertion selected = assertionList.getSelectedValue();
            if (selected instanceof WsdlMessageAssertion assertion && assertion.isConfigurable()) {
                Analytics.trackAction(configureAction);
                assertion.configure();
                refresh();
            }
        }
    }

    private class MoveAssertionAction extends AbstractAction {
        private final int offset;

        MoveAssertionAction(String name, String icon, int offset) {
            super(name);
            this.offset = offset;
            putValue(SMALL_ICON, ImagePath.themed(icon));
            putValue(SHORT_DESCRIPTION, name + " the selected assertion");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int index = assertionList.getSelectedIndex();
            if (index >= 0 && assertable.moveAssertion(index, offset) != null) {
                refresh();
                assertionList.setSelectedIndex(index + offset);
            }
        }
    }

    private class AddAssertionGroupAction extends AbstractAction {
        AddAssertionGroupAction() {
            super("Add Assertion Group");
            putValue(SMALL_ICON, ImagePath.themed("/add_group.svg"));
            putValue(SHORT_DESCRIPTION, "Adds a group of assertions that must all pass");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            assertable.addAssertion(GroupAssertion.ID);
            refresh();
        }
    }

    private class RemoveAssertionAction extends AbstractAction {
        private final boolean group;

        RemoveAssertionAction(String name, String icon, boolean group) {
            super(name);
            this.group = group;
            putValue(SMALL_ICON, ImagePath.themed(icon));
            putValue(SHORT_DESCRIPTION, name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TestAssertion selected = assertionList.getSelectedValue();
            if (selected == null || (selected instanceof GroupAssertion) != group) {
                return;
            }
            if (UISupport.confirm("Remove assertion [" + selected.getName() + "]?", getValue(NAME).toString())) {
                assertable.removeAssertion(selected);
                Analytics.trackAction(removeAction);
                refresh();
            }
        }
    }

    private static class AssertionCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof WsdlMessageAssertion assertion) {
                setText(assertion.getName() + " - " + assertion.getStatus());
                setToolTipText(assertion.getErrors().isEmpty() ? null : String.join("\n", assertion.getErrors()));
                if (!isSelected && assertion.getStatus() == WsdlMessageAssertion.AssertionStatus.FAILED) {
                    setForeground(new Color(0xD0, 0x2B, 0x2B));
                }
            }
            return this;
        }
    }
}
