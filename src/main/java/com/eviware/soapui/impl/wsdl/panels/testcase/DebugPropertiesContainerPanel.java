/*
 * Builds a debugger view that shows, as collapsible tables, the properties in scope for a test
 * case run: global, project, run context, property expansions, test suite, test case, and one
 * table per test step. Selecting a row in any table writes its value into a read-only text area
 * below and clears the selection in the other tracked tables. Several listeners keep the view
 * current: a suite listener rebuilds the step panels when steps are added, moved or removed; a run
 * listener clears change markers before each step; a label listener renames step panels; and a
 * settings listener refreshes the context table. A filter dialog shows one checkbox per panel to
 * hide or show it, and two toolbar buttons expand or collapse the panels. release() detaches these
 * listeners and is meant to run when the panel is discarded.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.debug.DebugTestCaseRunner;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DebugPropertyHolderTable;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DebugPropertyTableModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.settings.SettingsListener;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.settings.DebugContextFilterSettings;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ComponentTitleHighlightListener;
import com.eviware.soapui.support.components.JCollapsibleTablePanel;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Registers itself as a LABEL_PROPERTY listener on every test step, so that propertyChange can
 * retitle the matching step panel when a step is renamed.
 */
public class DebugPropertiesContainerPanel extends SBPanel implements PropertyChangeListener {
    private static final String SHOW_LABEL_TEXT = "Show:";
    private final static String EXPAND_ACTION_TITLE = "Expanded";
    private final static String COLLAPSE_ACTION_TITLE = "Collapsed";
    private WsdlTestCasePro testCase;
    private DebugTestCaseRunner debugTestCaseRunner;
    /**
     * Holds the six fixed scope panels, filled once by the constructor. Their order is the order
     * of the form rows and of the fixedFilters checkboxes.
     */
    private List<JCollapsibleTablePanel> propertiesPanels = new ArrayList<>();
    /**
     * Holds one panel per test step, in step order, and is rebuilt whenever the suite reports a
     * step being added, moved or removed.
     */
    private List<JCollapsibleTablePanel> testStepPropertiesPanels = new ArrayList<>();
    /**
     * Shared display target: each generic table model receives it through setDisplay, and
     * InternalTableSelectionListener writes the selected value into it.
     */
    private JTextArea detailedPropertyValue;
    /**
     * Holds one checkbox per step panel, in the same order as testStepPropertiesPanels. It is
     * replaced together with those panels on each rebuild.
     */
    private ArrayList<JCheckBox> testStepsFilter;
    private InternalTestCaseListener testCaseListener;
    private PropertyExpansionsTableModel expansionsTableModel;
    private JButton filterButton;
    /**
     * Holds one checkbox per fixed panel. It is built after the panels, because it is derived from
     * propertiesPanels.
     */
    private ArrayList<JCheckBox> fixedFilters;
    private TestRunListenerAdapter stepResetListener;
    private DebugSettingsListener debugSettingsListener;

    public DebugPropertiesContainerPanel(WsdlTestCasePro testCase, DebugTestCaseRunner debugTestCaseRunner) {
        this.setLayout(new BorderLayout());

        this.testCase = testCase;
        // The form stacks the fixed panels and step panels vertically. The same form is passed to
        // the suite listener so it can rebuild the step panels later.
        SimpleForm mainForm = new SimpleForm("0px:none,left:pref,10px,left:default,5px:grow(1.0)");

        testCaseListener = new InternalTestCaseListener(mainForm);
        testCase.getTestSuite().addTestSuiteListener(testCaseListener);

        this.debugTestCaseRunner = debugTestCaseRunner;
        add(buildToolbar(), BorderLayout.NORTH);
        JSplitPane split = UISupport.createVerticalSplit();
        split.setBorder(null);
        // The details area must exist before the property tables are built on the next line,
        // because buildPropertiesTable hands detailedPropertyValue to each table model.
        split.setBottomComponent(buildDetailsInspector());
        split.setTopComponent(new CommonJScrollPane(buildPropertiesContainerPanel(mainForm)));
        // With a resize weight of 0.9, the tables get 90% of any extra height and the details area
        // gets the remaining 10%.
        split.setResizeWeight(0.9);
        split.setDividerLocation(0.9);
        // This must run after buildPropertiesContainerPanel; called earlier, it would find
        // propertiesPanels empty and produce no fixed filters.
        buildFilterCheckBoxes();
        // Before each step, this clears the change markers and title highlights on every panel, so
        // the highlights that follow come only from the step about to run.
        stepResetListener = new TestRunListenerAdapter() {
            @Override
            public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
                for (JCollapsibleTablePanel propertiesPanel : propertiesPanels) {
                    clearChanged(propertiesPanel);
                    propertiesPanel.setHighlightedTitle(false);
                }
                for (JCollapsibleTablePanel testStepPropertiesPanel : testStepPropertiesPanels) {
                    clearChanged(testStepPropertiesPanel);
                    testStepPropertiesPanel.setHighlightedTitle(false);
                }
            }

        };
        // Registered on the runner's test case, and release() removes it from that same object
        // rather than from the testCase field.
        this.debugTestCaseRunner.getTestCase().addTestRunListener(stepResetListener);

        add(split, BorderLayout.CENTER);
    }

    public DebugTestCaseRunner getDebugTestCaseRunner() {
        return debugTestCaseRunner;
    }

    /**
     * Each listener added by the constructor and the panel builders has a matching removal here.
     * Without this call, the suite, test case, steps and settings keep references to this panel.
     */
    public void release() {
        // Detaches the listeners this panel registered on the suite, the test case, its steps and the settings.
        testCase.getTestSuite().removeTestSuiteListener(testCaseListener);
        testCase.removeTestRunListener(expansionsTableModel);
        debugTestCaseRunner.getTestCase().removeTestRunListener(stepResetListener);
        ApplicationEnvironment.getSettings().removeSettingsListener(debugSettingsListener);
        for (int i = 0; i < testCase.getTestStepCount(); i++) {
            testCase.getTestStepAt(i).removePropertyChangeListener(TestStep.LABEL_PROPERTY, this);
        }
    }

    /**
     * Main panels are added first, so the step panels always appear below them in the form.
     */
    private JPanel buildPropertiesContainerPanel(SimpleForm form) {

        addMainPropertiesPanels(form);
        addTestStepPropertiesPanels(form);

        return form.getPanel();
    }

    /**
     * Six panels, in this fixed order, which also fixes the order of the fixed filter checkboxes
     * and their place in the filter dialog.
     */
    private void addMainPropertiesPanels(SimpleForm form) {
        propertiesPanels.add(buildGlobalPropertiesPanel());
        propertiesPanels.add(buildProjectPropertiesPanel());
        propertiesPanels.add(buildContextPropertiesPanel());
        propertiesPanels.add(buildPropertiesExpansionsPanel());
        propertiesPanels.add(buildTestSuitePropertiesPanel());
        propertiesPanels.add(buildTestCasePropertiesPanel());

        for (JCollapsibleTablePanel propertiesPanel : propertiesPanels) {
            form.addComponent(propertiesPanel);
        }
    }

    /**
     * Hidden main panels are skipped, so they keep their expanded state. Step panels are changed
     * whether they are visible or not.
     */
    private void setExpandAll(boolean expand) {

        for (JCollapsibleTablePanel propertiesPanel : propertiesPanels) {
            if (propertiesPanel != null && propertiesPanel.isVisible()) {
                propertiesPanel.setExpanded(expand);
            }
        }
        for (JComponent testStepPanel : testStepPropertiesPanels) {
            ((JCollapsibleTablePanel) testStepPanel).setExpanded(expand);
        }
    }

    /**
     * Acts only on a visible panel whose table model is a DebugPropertyTableModel. Any other panel
     * is left as is.
     */
    private void clearChanged(JCollapsibleTablePanel propertiesPanel) {
        if (propertiesPanel != null && propertiesPanel.isVisible()) {
            TableModel tableModel = propertiesPanel.getTable().getModel();
            if (tableModel instanceof DebugPropertyTableModel) {
                ((DebugPropertyTableModel) tableModel).clearChanged();
            }
        }
    }

    private void buildFilterCheckBoxes() {
        fixedFilters = new ArrayList<>();
        for (JCollapsibleTablePanel propertiesPanel : propertiesPanels) {
            // Each checkbox starts selected and carries its panel's title, so the filter dialog
            // opens with every fixed panel shown.
            JCheckBox checkBox = ButtonFactory.createCheckBox(propertiesPanel.getTitle(), true);
            checkBox.addItemListener(new CheckBoxItemListener(propertiesPanel));
            fixedFilters.add(checkBox);
        }
    }


    private JComponent buildDetailsInspector() {
        detailedPropertyValue = new JTextArea();
        detailedPropertyValue.setEditable(false);
        JInspectorPanel detailsInspector = JInspectorPanelFactory.build(detailedPropertyValue);
        return new CommonJScrollPane(detailsInspector.getComponent());
    }

    /**
     * The glue added by addExpandCollapse pushes the expand and collapse buttons to the right
     * edge. The label and the filter button stay on the left.
     */
    private JXToolBar buildToolbar() {

        JXToolBar toolbar = UISupport.createToolbar();

        toolbar.add(SBLabelFactory.createDefaultLabel(SHOW_LABEL_TEXT).build());
        toolbar.addSpace(4);
        // Kept in a field because FilterAction places its dialog just below this button's
        // on-screen position.
        filterButton = SBButtonBuilder.createSecondaryButton().setAction(new FilterAction()).build();
        toolbar.add(filterButton);
        addExpandCollapse(toolbar);

        return toolbar;
    }

    private void addExpandCollapse(JXToolBar toolbar) {
        JButton expandActionBtn = SBButtonBuilder.createSecondaryButton().setAction(new ExpandTreeAction()).build();
        expandActionBtn.setText(EXPAND_ACTION_TITLE);
        // Both buttons get the same 80x21 preferred size, so the two labels line up.
        expandActionBtn.setPreferredSize(new Dimension(80, 21));
        JButton collapseActionBtn = SBButtonBuilder.createSecondaryButton().setAction(new CollapseTreeAction()).build();
        collapseActionBtn.setText(COLLAPSE_ACTION_TITLE);
        collapseActionBtn.setPreferredSize(new Dimension(80, 21));

        toolbar.addGlue();
        toolbar.add(expandActionBtn);
        toolbar.addSpace(8);
        toolbar.add(collapseActionBtn);
    }

    private JCollapsibleTablePanel buildGlobalPropertiesPanel() {
        return buildGenericPropertiesPanel("Global Properties", PropertyExpansionUtils.getGlobalProperties());
    }

    private JCollapsibleTablePanel buildProjectPropertiesPanel() {
        // The project is looked up from the test case, so this table shows the properties of the
        // project that owns it.
        return buildGenericPropertiesPanel("Project Properties", ModelSupport.getModelItemProject(testCase));
    }

    private JCollapsibleTablePanel buildContextPropertiesPanel() {
        // The cast requires the runner's run context to be a WsdlTestRunContext. Any other type
        // throws a ClassCastException while the panel is being built.
        WsdlRunContextPropertiesTableModel contextTableModel = new WsdlRunContextPropertiesTableModel((WsdlTestRunContext) debugTestCaseRunner.getRunContext());
        SBXTable table = new SBXTable(TableCellSize.SMALL, contextTableModel);
        table.getSelectionModel().addListSelectionListener(new InternalTableSelectionListener(table));
        // The whole container is revalidated when the context rows change, so the form layout
        // picks up the table's new height.
        table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                revalidate();
            }
        });
        final JCollapsibleTablePanel panel = new JCollapsibleTablePanel(table, "Context");
        panel.setExpanded(false);
        contextTableModel.addComponentTitleHighlightListener(new ComponentTitleHighlightListener() {
            public void setHighlighted(boolean highlighted) {
                panel.setHighlightedTitle(highlighted);
            }
        });
        // The listener is removed from the application settings again in release().
        debugSettingsListener = new DebugSettingsListener(contextTableModel);
        ApplicationEnvironment.getSettings().addSettingsListener(debugSettingsListener);
        return panel;
    }

    /**
     * Refreshes the context table only when the debug context filter setting changes. Every other
     * setting name is ignored, and a settings reload does nothing.
     */
    private class DebugSettingsListener implements SettingsListener {
        private WsdlRunContextPropertiesTableModel contextTableModel;

        public DebugSettingsListener(WsdlRunContextPropertiesTableModel contextTableModel) {
            this.contextTableModel = contextTableModel;
        }

        @Override
        public void settingChanged(String name, String newValue, String oldValue) {
            if (DebugContextFilterSettings.DEBUG_CONTEXT_FILTER.equals(name)) {
                // Passes null as the event, so the model's propertyChange is used here purely as a
                // refresh trigger.
                contextTableModel.propertyChange(null);
            }
        }

        @Override
        public void settingsReloaded() {
        }
    }

    /**
     * The model is keyed by the test case id and is registered as a run listener on the test case,
     * so it receives that case's run events until release() removes it.
     */
    private JCollapsibleTablePanel buildPropertiesExpansionsPanel() {

        expansionsTableModel = new PropertyExpansionsTableModel(testCase.getId());
        SBXTable table = JTableFactory.getInstance().makeJXTable(expansionsTableModel);
        table.getSelectionModel().addListSelectionListener(new InternalTableSelectionListener(table));
        final JCollapsibleTablePanel panel = new JCollapsibleTablePanel(table, "Property Expansions");
        panel.setExpanded(false);
        expansionsTableModel.addComponentTitleHighlightListener(new ComponentTitleHighlightListener() {
            public void setHighlighted(boolean highlighted) {
                panel.setHighlightedTitle(highlighted);
            }
        });

        testCase.addTestRunListener(expansionsTableModel);

        return panel;
    }

    private JCollapsibleTablePanel buildTestSuitePropertiesPanel() {
        return buildGenericPropertiesPanel("Test Suite Properties", testCase.getTestSuite());
    }

    private JCollapsibleTablePanel buildTestCasePropertiesPanel() {
        return buildGenericPropertiesPanel("Test Case Properties", testCase);
    }

    /**
     * This is rerun on every step add, move or remove. The old panel and checkbox lists are
     * emptied first, so the lists never carry panels from an earlier build.
     */
    private void addTestStepPropertiesPanels(SimpleForm form) {
        testStepPropertiesPanels.clear();

        // The filter list is created on the first call and cleared on later ones. The same list
        // object is kept across rebuilds.
        if (testStepsFilter == null) {
            testStepsFilter = new ArrayList<>();
        } else {
            testStepsFilter.clear();
        }

        for (int i = 0; i < testCase.getTestStepCount(); i++) {
            TestStep step = testCase.getTestStepAt(i);
            JCollapsibleTablePanel panel = buildGenericPropertiesPanel(step.getName(), step);
            // Removing before adding keeps a single label registration per step across rebuilds.
            // Java bean listener support would otherwise store this panel again for each step that
            // already had it.
            step.removePropertyChangeListener(TestStep.LABEL_PROPERTY, this);
            step.addPropertyChangeListener(TestStep.LABEL_PROPERTY, this);
            // The new checkbox starts selected, so after a rebuild every step panel gets a
            // selected filter again.
            JCheckBox filterCheckBox = ButtonFactory.createCheckBox(panel.getTitle(), true);
            filterCheckBox.addItemListener(new CheckBoxItemListener(panel));
            testStepsFilter.add(filterCheckBox);
            testStepPropertiesPanels.add(panel);
            form.addComponent(panel);
        }
    }

    /**
     * The cast requires buildPropertiesTable to return a table whose model is a
     * DebugDefaultPropertyHolderTableModel. The title highlight of the panel then follows that
     * model's highlight events.
     */
    private JCollapsibleTablePanel buildGenericPropertiesPanel(String name, TestPropertyHolder testPropertyHolder) {
        SBTable propertiesTable = buildPropertiesTable(testPropertyHolder);
        final JCollapsibleTablePanel panel = new JCollapsibleTablePanel(propertiesTable, name);
        final DebugPropertyHolderTable.DebugDefaultPropertyHolderTableModel tableModel =
                (DebugPropertyHolderTable.DebugDefaultPropertyHolderTableModel) propertiesTable.getModel();
        tableModel.addComponentTitleHighlightListener(new ComponentTitleHighlightListener() {
            public void setHighlighted(boolean highlighted) {
                panel.setHighlightedTitle(highlighted);
            }
        });
        panel.setExpanded(false);
        return panel;
    }

    /**
     * Only the inner JTable is returned. The wrapping PropertyHolderTable is used just to reach
     * that table and to give its model the details area.
     */
    private SBTable buildPropertiesTable(TestPropertyHolder testPropertyHolder) {
        PropertyHolderTable propertiesTable = new DebugPropertyHolderTable(testPropertyHolder);

        propertiesTable.getPropertiesTable().getSelectionModel().addListSelectionListener(
                new InternalTableSelectionListener(propertiesTable.getPropertiesTable()));
        ((DebugPropertyHolderTable.DebugDefaultPropertyHolderTableModel)
                propertiesTable.getPropertiesTable().getModel()).setDisplay(detailedPropertyValue);

        return propertiesTable.getPropertiesTable();
    }

    /**
     * Old step panels are taken out of the form before new ones are added; otherwise both sets
     * would stay in the form. invalidate marks the layout for the next validation.
     */
    private void recreateTestStepPanels(SimpleForm form) {
        for (JCollapsibleTablePanel propertiesPanel : testStepPropertiesPanels) {
            form.removeComponent(propertiesPanel);
        }
        addTestStepPropertiesPanels(form);
        invalidate();
    }

    /**
     * Each of the three step-structure events ignores its arguments and rebuilds every step panel
     * from the test case's current steps.
     */
    private class InternalTestCaseListener extends TestSuiteListenerAdapter {
        private SimpleForm form;

        public InternalTestCaseListener(SimpleForm form) {
            this.form = form;
        }

        public void testStepMoved(TestStep testStep, int fromIndex, int offset) {
            recreateTestStepPanels(form);
        }

        public void testStepAdded(TestStep testStep, int index) {
            recreateTestStepPanels(form);
        }

        public void testStepRemoved(TestStep testStep, int index) {
            recreateTestStepPanels(form);
        }
    }

    /**
     * Bound to the Expanded toolbar button; it expands each visible main panel and every step
     * panel.
     */
    public class ExpandTreeAction extends AbstractAction {

        public ExpandTreeAction() {
            super("Expand Tree");
            putValue(SHORT_DESCRIPTION, "Expand Tree");
        }

        public void actionPerformed(ActionEvent e) {
            setExpandAll(true);
        }
    }

    /**
     * Bound to the Collapsed toolbar button; it collapses the same panels that ExpandTreeAction
     * expands.
     */
    public class CollapseTreeAction extends AbstractAction {


        public CollapseTreeAction() {
            super("Collapse Tree");
            putValue(SHORT_DESCRIPTION, "Collapse Tree");
        }

        public void actionPerformed(ActionEvent e) {
            setExpandAll(false);
        }
    }

    /**
     * One instance is attached to each table. On a selection change it reads column 1 of the
     * selected row; for example, selecting row 2 shows getValueAt(2, 1).toString(), and a null
     * value shows an empty text.
     */
    private class InternalTableSelectionListener implements ListSelectionListener {
        private JTable table;

        public InternalTableSelectionListener(JTable table) {
            this.table = table;
        }

        @Override
        public void valueChanged(ListSelectionEvent event) {
            int selectedRow = table.getSelectedRow();
            // The row-count check skips a selection index that is out of range for the model,
            // including -1 when the selection has been cleared.
            if (selectedRow >= 0 && table.getModel().getRowCount() > selectedRow) {
                Object prop = table.getModel().getValueAt(selectedRow, 1);

                detailedPropertyValue.setText(prop == null ? "" : prop.toString());
                unselectRowsInOtherTables(table);

                // Only the selected properties table gets setClearValue(true). unselectTableHelper
                // sets it to false on the other tables.
                if (table instanceof PropertyHolderTable.PropertiesHolderJTable) {
                    ((DebugPropertyHolderTable.DebugDefaultPropertyHolderTableModel) table.getModel()).setClearValue(true);
                }
            }
        }
    }

    /**
     * Visible main panels and all step panels are cleared, except the table that holds the new
     * selection. A hidden main panel keeps its selection.
     */
    public void unselectRowsInOtherTables(JTable table) {
        for (JCollapsibleTablePanel propertiesPanel : propertiesPanels) {
            if (propertiesPanel != null && propertiesPanel.isVisible()) {
                unselectTableHelper(propertiesPanel.getTable(), table);
            }
        }

        for (JComponent testStepPanel : testStepPropertiesPanels) {
            unselectTableHelper(((JCollapsibleTablePanel) testStepPanel).getTable(), table);
        }
    }

    /**
     * Tables are compared with equals. The table that holds the selection is left untouched, and
     * every other table loses its selection.
     */
    private void unselectTableHelper(JTable table1, JTable table2) {
        if (!table2.equals(table1)) {
            table1.clearSelection();
            if (table1 instanceof PropertyHolderTable.PropertiesHolderJTable) {
                ((DebugPropertyHolderTable.DebugDefaultPropertyHolderTableModel) table1.getModel()).setClearValue(false);
            }
        }
    }

    /**
     * Each click builds a fresh undecorated, always-on-top dialog from the current checkboxes.
     * Clicking a row toggles that checkbox, and the dialog is disposed as soon as it loses focus.
     */
    @SuppressWarnings("serial")
    private class FilterAction extends AbstractAction implements WindowFocusListener {

        private JPanel panel;
        private JList list;
        private JCheckBox checkBoxes[];
        private JDialog frame;

        public FilterAction() {
            super("Filter View");
        }

        private void buildUI() {
            panel = new SBPanel(new BorderLayout());
            panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            // getCheckBoxes returns the fixed filters first, then the step filters, so the list
            // matches the order of the panels in the form.
            list = new JList(checkBoxes = getCheckBoxes());
            list.setCellRenderer(new CheckListCellRenderer());
            list.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // locationToIndex returns -1 when there is no row to hit. Toggling a checkbox
                    // fires its CheckBoxItemListener, which shows or hides the matching panel at
                    // once.
                    int index = list.locationToIndex(e.getPoint());
                    if (index != -1 && list.isEnabled()) {
                        checkBoxes[index].setSelected(!checkBoxes[index].isSelected());
                        list.repaint();
                    }
                }
            });
            JXToolBar toolbar = UISupport.createSmallToolbar();
            toolbar.add(new SelectAll());
            toolbar.add(new UnselectAll());
            panel.add(toolbar, BorderLayout.SOUTH);
            panel.add(new CommonJScrollPane(list), BorderLayout.CENTER);
            panel.setMaximumSize(new Dimension(300, 100));
            panel.setMinimumSize(new Dimension(150, 15));
            // Preferred height is (n + 1) * 17 for fewer than ten boxes, capped at 200 for ten or
            // more. For example, 6 fixed panels plus 3 steps gives 10 * 17 = 170 px.
            panel.setPreferredSize(new Dimension(200, (checkBoxes.length < 10) ? (checkBoxes.length + 1) * 17 : 200));
            panel.setVisible(true);
            frame = new JDialog();
            frame.addWindowFocusListener(this);
            frame.setContentPane(panel);
            frame.setAlwaysOnTop(true);
            frame.setMinimumSize(new Dimension(10, 10));
            // APPLICATION_EXCLUDE keeps the dialog usable while an application-modal dialog is
            // open.
            frame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            frame.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            frame.setUndecorated(true);
            frame.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        }

        public void actionPerformed(ActionEvent e) {
            buildUI();
            if (!frame.isVisible()) {
                Point position = filterButton.getLocationOnScreen();
                // The dialog's left top corner is placed just under the filter button. pack() then
                // resizes the dialog to its content's preferred size.
                frame.setBounds(position.x, position.y + filterButton.getHeight(), checkBoxes[0].getWidth(),
                        (checkBoxes.length + 1) * checkBoxes[0].getHeight());
                frame.pack();
                frame.setVisible(true);
            }
        }

        @SuppressWarnings("serial")
        private class SelectAll extends AbstractAction {

            public SelectAll() {
                super("Select All");
            }

            /**
             * setSelected fires each checkbox's item listener, so every panel becomes visible. The
             * list is repainted because it draws the checkboxes themselves.
             */
            public void actionPerformed(ActionEvent e) {
                for (JCheckBox cb : checkBoxes) {
                    cb.setSelected(true);
                }
                list.invalidate();
                list.repaint();
            }
        }

        @SuppressWarnings("serial")
        private class UnselectAll extends AbstractAction {

            public UnselectAll() {
                super("Deselect All");
            }

            /**
             * Each checkbox's item listener fires here as well, so every fixed panel and every
             * step panel is hidden.
             */
            public void actionPerformed(ActionEvent e) {
                for (JCheckBox cb : checkBoxes) {
                    cb.setSelected(false);
                }
                list.invalidate();
                list.repaint();
            }
        }

        @Override
        public void windowGainedFocus(WindowEvent e) {
        }

        @Override
        public void windowLostFocus(WindowEvent e) {
            // Disposed rather than kept. The next click builds a new dialog anyway.
            frame.dispose();
        }

        /**
         * Returns the JCheckBox stored as the list element, so each row shows that checkbox's live
         * selected state. The list's own selection and focus flags are ignored.
         */
        public class CheckListCellRenderer implements ListCellRenderer {

            public CheckListCellRenderer() {
                DebugPropertiesContainerPanel.this.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            }

            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                return (JCheckBox) value;
            }
        }
    }

    /**
     * A new array is built on each call from the two current filter lists. After a step rebuild,
     * it holds the new step checkboxes.
     */
    public JCheckBox[] getCheckBoxes() {
        ArrayList<JCheckBox> res = new ArrayList<>();
        res.addAll(fixedFilters);
        res.addAll(testStepsFilter);
        return res.toArray(new JCheckBox[]{});
    }

    /**
     * A panel's visibility follows its checkbox. A hidden main panel is then also skipped by
     * setExpandAll, clearChanged and unselectRowsInOtherTables.
     */
    private static class CheckBoxItemListener implements ItemListener {

        private JCollapsibleTablePanel panel;

        public CheckBoxItemListener(JCollapsibleTablePanel panel) {
            this.panel = panel;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            panel.setVisible(((JCheckBox) e.getSource()).isSelected());
        }
    }

    /**
     * Renames only the first step panel whose title equals the old label. If two steps share the
     * name "Login", the rename retitles the earlier panel in step order.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (TestStep.LABEL_PROPERTY.equals(evt.getPropertyName())) {
            for (JCollapsibleTablePanel tPanel : testStepPropertiesPanels) {
                if (tPanel.getTitle().equals(evt.getOldValue())) {
                    tPanel.setTitle((String) evt.getNewValue());
                    break;
                }
            }
        }
    }
}
