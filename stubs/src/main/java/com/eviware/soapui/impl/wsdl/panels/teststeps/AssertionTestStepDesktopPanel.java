// Stand-in for the host platform's editor of an Assertion test step: its assertions (group members indented) with
// source, property and status, and actions to add, configure, re-target, group, remove and run them.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.assertions.AddAssertionPanelExtended;
import com.eviware.soapui.impl.wsdl.panels.assertions.SourceAndPropertyDialog;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class AssertionTestStepDesktopPanel extends ModelItemDesktopPanel<AssertionTestStep> {
    private final EntriesTableModel tableModel = new EntriesTableModel();
    private final JTable table = new JTable(tableModel);
    private final List<Action> selectionActions = new ArrayList<>();

    public AssertionTestStepDesktopPanel(AssertionTestStep step) {
        super(step);
        JXToolBar toolbar = UISupport.createToolbar();
        addButton(toolbar, new EntryAction("Add Assertion", false) {
            @Override
            void perform(AssertionEntry selected) {
                AssertionEntryMarker parent = selected != null && selected.getAssertion() instanceof GroupAssertion
                        ? selected : getModelItem();
                new AddAssertionPanelExtended(getModelItem(), parent).setVisible(true);
            }
        });
        addButton(toolbar, new EntryAction("Add Group", false) {
            @Override
            void perform(AssertionEntry selected) {
                getModelItem().addAssertion(GroupAssertion.ID);
            }
        });
        addButton(toolbar, new EntryAction("Configure", true) {
            @Override
            void perform(AssertionEntry selected) {
                WsdlMessageAssertion assertion = selected.getAssertion();
                if (assertion != null && assertion.isConfigurable() && assertion.configure()) {
                    selected.reevalute();
                }
            }
        });
        addButton(toolbar, new EntryAction("Change Source", true) {
            @Override
            void perform(AssertionEntry selected) {
                new SourceAndPropertyDialog(selected).setVisible(true);
            }
        });
        addButton(toolbar, new EntryAction("Remove", true) {
            @Override
            void perform(AssertionEntry selected) {
                if (UISupport.confirm("Remove assertion [" + selected.getAssertionName() + "]?", "Remove Assertion")) {
                    getModelItem().removeAssertion(selected.getAssertion());
                }
            }
        });
        addButton(toolbar, new EntryAction("Run", false) {
            @Override
            void perform(AssertionEntry selected) {
                getModelItem().run(null, null);
            }
        });
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(e -> updateActions());
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        updateActions();
    }

    private void addButton(JXToolBar toolbar, EntryAction action) {
        JButton button = new JButton(action);
        toolbar.addWithRelatedGap(button);
        if (action.needsSelection) {
            selectionActions.add(action);
        }
    }

    private void updateActions() {
        selectionActions.forEach(action -> action.setEnabled(table.getSelectedRow() >= 0));
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (AssertionTestStep.ASSERTIONS_PROPERTY.equals(event.getPropertyName())) {
            tableModel.reload();
        }
    }

    private abstract class EntryAction extends AbstractAction {
        private final boolean needsSelection;

        EntryAction(String name, boolean needsSelection) {
            super(name);
            this.needsSelection = needsSelection;
        }

        abstract void perform(AssertionEntry selected);

        @Override
        public void actionPerformed(ActionEvent e) {
            int row = table.getSelectedRow();
            perform(row < 0 ? null : tableModel.rows.get(row));
            tableModel.reload();
            if (row >= 0 && row < table.getRowCount()) {
                table.setRowSelectionInterval(row, row);
            }
        }
    }

    /**
     * The step's entries in order, each group followed by its members.
     */
    private class EntriesTableModel extends AbstractTableModel {
        private static final String[] COLUMNS = {"Assertion", "Source", "Property", "Status", "Errors"};
        private final List<AssertionEntry> rows = new ArrayList<>();

        EntriesTableModel() {
            reload();
        }

        void reload() {
            rows.clear();
            addRows(getModelItem().getAssertionEntryList());
            fireTableDataChanged();
        }

        private void addRows(List<AssertionEntry> entries) {
            for (AssertionEntry entry : entries) {
                rows.add(entry);
                if (entry.getAssertion() instanceof GroupAssertion group) {
                    addRows(group.getAssertionEntries());
                }
            }
        }

        @Override
        public int getRowCount() {
            return rows.size();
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
            AssertionEntry entry = rows.get(row);
            WsdlMessageAssertion assertion = entry.getAssertion();
            TestModelItem source = entry.getSource();
            return switch (column) {
                case 0 -> (entry.getParent() instanceof AssertionEntry ? "    " : "") + entry.getAssertionName();
                case 1 -> source == null ? "" : source.getName();
                case 2 -> entry.getPropertyName() == null ? "" : entry.getPropertyName();
                case 3 -> assertion == null ? "UNKNOWN TYPE" : assertion.getStatus();
                default -> assertion == null ? "" : String.join("; ", assertion.getErrors());
            };
        }
    }
}
