// Stand-in for the host platform's base of the "add a request test step" dialogs: an API tree to pick the items
// from, the test case to add to, the step name, optional assertions, OK and Cancel.
package com.welvitro.soapui.ui.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.CommonAssertionItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.HTTPValidStatusCodesItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.ResponseSLAAssertionItem;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ActionEvent;
import com.welvitro.soapui.ui.components.ApisTreePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public abstract class AddRequestTestStepBaseDialog extends JDialog implements ActionListener {
    public static final String NO_TEST_CASE_MESSAGE = "Select the test case to add the step to.";
    public static final String NO_NAME_MESSAGE = "Enter a name for the test step.";

    protected final ModelItem calledModelItem;
    protected final List<AssertionHolder> assertions = new ArrayList<>();
    private ApisTreePanel apisTree;
    private JTextField stepNameField;
    private JList<WsdlTestCase> testCaseList;
    private final DefaultListModel<WsdlTestCase> testCases = new DefaultListModel<>();

    protected AddRequestTestStepBaseDialog(ModelItem modelItem, String dialogTitle) {
        super(UISupport.getMainFrame(), dialogTitle, true);
        calledModelItem = modelItem;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        buildAssertions();
        buildUi();
        pack();
        setLocationRelativeTo(getOwner());
    }

    protected abstract ApisTreePanel buildApisTree();

    protected abstract boolean isTargetModelItem(ModelItem modelItem);

    protected abstract TestStepConfig createTestStepConfig(ModelItem modelItem, String stepName);

    protected abstract String getNoItemSelectedErrorMessage();

    protected abstract String getDefaultTestStepName();

    /**
     * Told when the user creates a test case from the test case list's pop-up menu.
     */
    protected abstract void trackCreateTestCasePopupMenuAnalytics();

    protected abstract ActionEvent getEventOnAddTestCase();

    protected void buildUi() {
        setLayout(new BorderLayout());
        add(buildStepNamePanel(), BorderLayout.NORTH);
        JPanel center = new JPanel(new BorderLayout());
        center.add(buildNavigatorsPanel(), BorderLayout.CENTER);
        center.add(buildAssertionsPanel(assertions), BorderLayout.SOUTH);
        add(center, BorderLayout.CENTER);
        add(buildBottomPanel(), BorderLayout.SOUTH);
    }

    /**
     * The default assertions of a request step, all offered checked, with the settings the wizards give them.
     */
    protected void buildAssertions() {
        assertions.add(new AssertionHolder(new HTTPValidStatusCodesItem("Valid HTTP Status Codes"),
                "Valid HTTP Status Codes"));
        assertions.add(new AssertionHolder(new ResponseSLAAssertionItem("Response SLA"), "Response SLA"));
    }

    protected List<AssertionHolder> getAssertions() {
        return assertions;
    }

    protected JPanel buildAssertionsPanel(List<AssertionHolder> assertionHolders) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JLabel("Add assertions:"));
        for (AssertionHolder holder : assertionHolders) {
            panel.add(holder.getCheckBox());
        }
        return panel;
    }

    protected JPanel buildStepNamePanel() {
        JPanel panel = new JPanel(new BorderLayout(8, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 12));
        panel.add(new JLabel("Test step name:"), BorderLayout.WEST);
        stepNameField = new JTextField(getDefaultTestStepName());
        panel.add(stepNameField, BorderLayout.CENTER);
        return panel;
    }

    /**
     * The API tree; beside it, unless the dialog was opened for a test case, the list of test cases to add to.
     */
    protected Component buildNavigatorsPanel() {
        apisTree = buildApisTree();
        apisTree.getSelectedModelItems().addListener((ListChangeListener<ModelItem>) this::selectModelItem);
        if (calledModelItem instanceof WsdlTestCase) {
            return apisTree;
        }
        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(calledModelItem);
        project.getTestSuiteList().forEach(suite -> suite.getTestCaseList().forEach(testCases::addElement));
        testCaseList = new JList<>(testCases);
        testCaseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        testCaseList.addMouseListener(new CreateTestCasePopup(project));
        if (!testCases.isEmpty()) {
            testCaseList.setSelectedIndex(0);
        }
        JPanel panel = new JPanel(new java.awt.GridLayout(1, 2, 12, 0));
        panel.add(apisTree);
        JPanel testCasePanel = new JPanel(new BorderLayout());
        testCasePanel.add(new JLabel("Add to test case:"), BorderLayout.NORTH);
        testCasePanel.add(new JScrollPane(testCaseList), BorderLayout.CENTER);
        panel.add(testCasePanel);
        return panel;
    }

    protected JPanel buildBottomPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton("Add Test Step");
        okButton.addActionListener(this);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        panel.add(cancelButton);
        panel.add(okButton);
        getRootPane().setDefaultButton(okButton);
        return panel;
    }

    /**
     * Told of each change of the API tree's selection.
     */
    protected void selectModelItem(ListChangeListener.Change<? extends ModelItem> change) {
    }

    public ApisTreePanel getApisTree() {
        return apisTree;
    }

    public JTextField getStepNameField() {
        return stepNameField;
    }

    /**
     * Adds a step for each selected target item to the test case, with the checked assertions, and shows the last.
     */
    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        List<ModelItem> targets = apisTree.getSelectedModelItems().stream().filter(this::isTargetModelItem).toList();
        WsdlTestCase testCase = calledModelItem instanceof WsdlTestCase calledTestCase ? calledTestCase
                : testCaseList.getSelectedValue();
        String stepName = stepNameField.getText().trim();
        if (targets.isEmpty()) {
            UISupport.showErrorMessage(getNoItemSelectedErrorMessage());
            return;
        } else if (testCase == null) {
            UISupport.showErrorMessage(NO_TEST_CASE_MESSAGE);
            return;
        } else if (stepName.isEmpty()) {
            UISupport.showErrorMessage(NO_NAME_MESSAGE);
            return;
        }
        WsdlTestStep lastStep = null;
        for (ModelItem target : targets) {
            TestStepConfig config = createTestStepConfig(target, uniqueName(testCase, stepName));
            if (config == null) {
                continue;
            }
            lastStep = testCase.addTestStep(config);
            for (AssertionHolder holder : assertions) {
                if (holder.getCheckBox().isSelected()) {
                    holder.getItem().applyAssertionTo((Assertable) lastStep);
                }
            }
        }
        dispose();
        ActionEvent event = getEventOnAddTestCase();
        if (event != null) {
            Analytics.getAnalyticsManager().trackEvent(event);
        }
        if (lastStep != null) {
            UISupport.selectAndShow(lastStep);
        }
    }

    private static String uniqueName(WsdlTestCase testCase, String name) {
        String unique = name;
        for (int i = 2; testCase.getTestStepByName(unique) != null; i++) {
            unique = name + " " + i;
        }
        return unique;
    }

    /**
     * An assertion the new step can start with, offered as a check box; the wizards' item of that assertion adds it
     * with its default settings.
     */
    public static class AssertionHolder {
        private final CommonAssertionItem item;
        private final String name;
        private final JCheckBox checkBox;

        public AssertionHolder(CommonAssertionItem item, String name) {
            this.item = item;
            this.name = name;
            checkBox = new JCheckBox(name, true);
            // Builds the item's fields, which hold its default settings.
            item.getComponent();
        }

        public CommonAssertionItem getItem() {
            return item;
        }

        public String getName() {
            return name;
        }

        public JCheckBox getCheckBox() {
            return checkBox;
        }
    }

    private class CreateTestCasePopup extends MouseAdapter {
        private final WsdlProject project;

        CreateTestCasePopup(WsdlProject project) {
            this.project = project;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        private void showPopup(MouseEvent e) {
            if (!e.isPopupTrigger() || project.getTestSuiteList().isEmpty()) {
                return;
            }
            JPopupMenu popup = new JPopupMenu();
            JMenuItem create = new JMenuItem("Create Test Case");
            create.addActionListener(event -> {
                String name = UISupport.prompt("Name of the new test case", "Create Test Case", "TestCase");
                if (name != null && !name.isBlank()) {
                    WsdlTestSuite testSuite = project.getTestSuiteList().get(0);
                    WsdlTestCase testCase = testSuite.addNewTestCase(name);
                    testCases.addElement(testCase);
                    testCaseList.setSelectedValue(testCase, true);
                    trackCreateTestCasePopupMenuAnalytics();
                }
            });
            popup.add(create);
            popup.show(testCaseList, e.getX(), e.getY());
        }
    }
}
