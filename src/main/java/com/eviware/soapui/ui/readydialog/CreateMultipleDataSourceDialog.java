/*
 * Builds a modal two-page wizard that adds a data-driven loop to one test case the user picks from
 * a test suite. The first page lists every test case of the suite as a radio button in one
 * ButtonGroup, with the first one preselected. Next swaps the content pane to a second page that
 * asks for a data source name, a data file and whether to import property names, and Back swaps it
 * back. Add Data checks the path, then inserts a data source step, moves it in front of the case's
 * first step, adds a loop step and binds the request's parameters. If any of that fails, it
 * removes whichever new steps exist and reports an error. Both pages are built once in the
 * constructor and kept in fields, so switching pages keeps what the user typed.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.ui.readydialog.support.DataSourceUtil;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.eviware.x.impl.swing.FileExtensionHelper;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class CreateMultipleDataSourceDialog extends JDialog {
    /**
     * Titles, labels and error texts are looked up here by key, while the button captions below
     * are literal strings.
     */
    private static final MessageSupport messages = MessageSupport.getMessages( CreateMultipleDataSourceDialog.class);
    private WsdlTestSuite testSuite;
    /**
     * Holds one row per test case and is shown inside a scroll pane on the first page.
     */
    private JPanel treePanel = new SBPanel(new MigLayout("", "grow,fill", ""));
    /**
     * The two page panels below are the only values ever passed to setContentPane.
     */
    private JPanel testCaseSelectionPanel = new SBPanel(new MigLayout("", "grow,fill", "grow,fill"));
    private JPanel addDataPanel = new SBPanel(new MigLayout("", "grow,fill", "grow,fill"));
    /**
     * Kept in the order of testSuite.getTestCaseList(). Each button carries its test case under
     * the client property "TestCase", which createMultipleDataSources reads back through
     * getSelectedButton.
     */
    private List<SBRadioButton> testCaseRadioButtons = new ArrayList<>();

    private JButton addButton;
    /**
     * Both toolbar builders assign this field, and buildAddDataPanel runs second, so after
     * construction it refers to the second page's Cancel button.
     */
    private JButton cancelButton;
    private JButton nextButton;
    private JButton backButton;
    /**
     * Makes the radio buttons mutually exclusive, so at most one test case is selected at a time.
     */
    private ButtonGroup bg = new ButtonGroup();

    private JTextField dataSourceName;
    private JTextField filePathField;
   private JButton browseButton;
    private SelectFileAction excelAction = new SelectFileAction();
   private SBLabel fileLabel;
    private JCheckBox importProperties;


    /**
     * Builds both pages up front: the selection page becomes the content pane, and the add-data
     * page waits in addDataPanel until Next shows it.
     */
    public CreateMultipleDataSourceDialog(WsdlTestSuite testSuite) {
        super();
        setLocationRelativeTo(UISupport.getMainFrame());
        setIconImages(UISupport.getFrameIcons());
        this.testSuite = testSuite;
        setTitle(messages.get("CreateMultipleDataSourceDialog.DialogTitle"));
        DialogSupport.addEscapeAction(this);
        setResizable(false);
        setContentPane(buildTestCaseSelectionPanel());
        buildAddDataPanel();
        // As a modal dialog, showing it blocks the caller until one of the actions disposes it.
        setModal(true);
        setPreferredSize(new Dimension(700, 500));
        pack();
    }

    /**
     * Heading docked north, scrollable case list in the center and Next/Cancel docked south.
     */
    private JPanel buildTestCaseSelectionPanel() {
        testCaseSelectionPanel.add(DialogSupport.createLabel(messages.get("CreateMultipleDataSourceDialog.SelectTestCaseLabel")), "wrap, dock north, gapx 20");
        buildTestCaseTree();
        CommonJScrollPane scrollPane = new CommonJScrollPane(treePanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // Only vertical scrolling is offered, so rows must fit the viewport width.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        testCaseSelectionPanel.add(scrollPane);
        testCaseSelectionPanel.add(createTestCaseSelectionToolbar(), "dock south,grow");
        testCaseSelectionPanel.setPreferredSize(new Dimension(700, 500));
        return testCaseSelectionPanel;
    }

    /**
     * The three-column grid has 20-pixel side margins and holds the name row, the file row with
     * its Browse button, and the import row. The toolbar and help link are docked below it.
     */
    private void buildAddDataPanel() {
        JPanel contentPanel = new SBPanel(new MigLayout("", "20[][][]20", "[]5[]"));
        Border emptyBorder = BorderFactory.createEmptyBorder(0, 2, 0, 0);
        contentPanel.add(DialogSupport.createLabel(messages.get("CreateMultipleDataSourceDialog.AddData.DatasourceName")));
        dataSourceName = DialogSupport.createTextField("");
        // The compound border keeps the field's own border and adds 2 pixels of padding on the
        // left inside it.
        dataSourceName.setBorder(BorderFactory.createCompoundBorder(dataSourceName.getBorder(), emptyBorder));
        contentPanel.add(dataSourceName, "wrap");
       fileLabel = SBLabelFactory.createDefaultLabelNoUppercase(messages.get("CreateMultipleDataSourceDialog.SelectFileLabel"))
                .labelSize(LabelSize.H6).build();

        contentPanel.add(fileLabel);
        filePathField = DialogSupport.createTextField("");
        filePathField.setBorder(BorderFactory.createCompoundBorder(filePathField.getBorder(), emptyBorder));
        contentPanel.add(filePathField);
       browseButton = SBButtonBuilder.createSecondaryButton().setAction(excelAction).build();
        contentPanel.add(browseButton, "wrap");
        contentPanel.add(DialogSupport.createLabel(messages.get("CreateMultipleDataSourceDialog.ImportPropertiesLabel")));
        // Starts checked, so by default property names are read from the chosen file.
        importProperties = DialogSupport.createCheckBox(true, messages.get("CreateMultipleDataSourceDialog.ImportPropertiesDescription"));
        contentPanel.add(importProperties, "wrap");
        addDataPanel.add(contentPanel, "dock center");
        addDataPanel.add(createAddDataToolbar(), "dock south, grow");
        addDataPanel.add(createHelpPanel(), "dock south");
    }

    private JPanel createHelpPanel() {
        JPanel helpPanel = new SBPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]0"));
        JPanel helpLabelPanel = new SBPanel(new FlowLayout(FlowLayout.LEFT));
        helpLabelPanel.add(UISupport.createLabelLink("/testing/data-driven/tutorials/files/index.html", messages.get("CreateMultipleDataSourceDialog.HelpLabel")));
        helpLabelPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.defaultBorderColor()));
        helpPanel.add(helpLabelPanel, "dock south");
        return helpPanel;

    }

    private JPanel createAddDataToolbar() {
        JPanel navigationButtonsPanel = new SBPanel(new FlowLayout(FlowLayout.RIGHT));
        backButton = SBButtonBuilder.createSecondaryButton().setAction(new BackAction("Back")).build();
        addButton = SBButtonBuilder.createPrimaryButton().setAction(new AddDataAction("Add Data")).build();
        cancelButton = SBButtonBuilder.createSecondaryButton().setAction(new CancelAction("Cancel")).build();
        // On macOS, Cancel is added before Back and Add Data; elsewhere it is added last.
        if (UISupport.isMac()) {
            navigationButtonsPanel.add(cancelButton, "push, al right");
            navigationButtonsPanel.add(backButton);
            navigationButtonsPanel.add(addButton);
        } else {
            navigationButtonsPanel.add(backButton, "push, al right");
            navigationButtonsPanel.add(addButton);
            navigationButtonsPanel.add(cancelButton);
        }

        return navigationButtonsPanel;
    }

    private JPanel createTestCaseSelectionToolbar() {
        JPanel navigationButtonsPanel = new SBPanel(new FlowLayout(FlowLayout.RIGHT, 5, 10));
        nextButton = SBButtonBuilder.createPrimaryButton().setAction(new NextAction("Next")).build();
        cancelButton = SBButtonBuilder.createSecondaryButton().setAction(new CancelAction("Cancel")).build();
        if (UISupport.isMac()) {
            navigationButtonsPanel.add(cancelButton, "push, al right");
            navigationButtonsPanel.add(nextButton);
        } else {
            navigationButtonsPanel.add(nextButton, "push, al right");
            navigationButtonsPanel.add(cancelButton);
        }

        return navigationButtonsPanel;
    }

    /**
     * Adds one row per test case: a radio button, then an icon label with the case name, and a
     * bottom border as separator.
     */
    private void buildTestCaseTree() {
        for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
            SBLabel testCaseLabel = SBLabelFactory.createLabelWithIcon(ImageLoaderSingleton.INSTANCE
                    .load(ImagePath.themed("/test_case.svg"))).text(testCase.getName())
                    .labelSize(LabelSize.H6).build();
            testCaseLabel.setMaximumSize(new Dimension(600, 300));
            JPanel splitComponentsPanel = new SBPanel(new MigLayout("", "30[][grow,fill]", "grow,fill"));
            SBRadioButton radioButton = DialogSupport.createRadioButton(false, "");
            radioButton.putClientProperty("TestCase", testCase);
            testCaseRadioButtons.add(radioButton);
            bg.add(radioButton);
            splitComponentsPanel.add(radioButton);
            splitComponentsPanel.add(testCaseLabel);
            splitComponentsPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.ReadyApiStyles.Colors.BORDER));
            treePanel.add(splitComponentsPanel, "wrap,gapx 30");

        }
        // Preselecting the first case means a selection always exists. With an empty suite, get(0)
        // throws IndexOutOfBoundsException and the constructor fails.
        testCaseRadioButtons.get(0).setSelected(true);
    }

    /**
     * Moves forward to the add-data page and re-packs the dialog for the new content.
     */
    private class NextAction extends AbstractAction {
        public NextAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            setContentPane(addDataPanel);
            pack();
        }
    }

    /**
     * Closes the dialog without touching the test suite, so any input is discarded.
     */
    private class CancelAction extends AbstractAction {
        CancelAction(String text) {
            super(text);
        }

        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }

    /**
     * An invalid path has already shown its error, so the action just returns and the dialog stays
     * open. If creation throws, the dialog stays open with a generic error so the user can retry.
     */
    private class AddDataAction extends AbstractAction {
        AddDataAction(String text) {
            super(text);
        }

        public void actionPerformed(ActionEvent e) {
            if (isSelectedFileInvalid()) {
                return;
            }
            try {
                createMultipleDataSources();

                dispose();
            } catch (Exception ex) {
                Logging.logError(ex);
                UISupport.showErrorMessage(messages.get("CreateMultipleDataSourceDialog.DataSource.Error"));
            }

        }
    }

    /**
     * Returns to the selection page. The add-data fields keep their values because the same panel
     * is reused.
     */
    private class BackAction extends AbstractAction {

        BackAction(String text) {
            super(text);
        }

        public void actionPerformed(ActionEvent e) {
            setContentPane(testCaseSelectionPanel);
            pack();
        }
    }

    /**
     * Opens a file chooser limited to Excel and CSV files. Cancelling yields null and leaves the
     * current path unchanged.
     */
    private class SelectFileAction extends AbstractAction {
        public SelectFileAction() {
            super("Browse...");
        }

        public void actionPerformed(ActionEvent e) {
            File file = UISupport.getFileDialogs().openFile(this, "Select File",
                    FileExtensionHelper.getExcelAndСsvFileFilterExtensions(), FileExtensionHelper.getExcelAndCSVFileFilterName(), null);
            if (file != null) {
                filePathField.setText(file.getAbsolutePath());
            }
        }
    }

    /**
     * Returns true after showing an error. For example, a path of "   " is blank and gets the
     * not-specified message, and a path to nothing on disk gets the not-exist message with the
     * path formatted in. Only existence is checked, so an existing directory passes.
     */
    private boolean isSelectedFileInvalid() {
        String dataSourceFilePath = filePathField.getText();
        if (StringUtils.isBlank(dataSourceFilePath)) {
            UISupport.showErrorMessage(messages.get("CreateMultipleDataSourceDialog.FileNotSpecifiedError"));
            return true;
        }

        File selectedFile = new File(dataSourceFilePath);
        if (!selectedFile.exists()) {
            String errorDescription = String.format(messages.get("CreateMultipleDataSourceDialog.FileNotExistError"),
                    dataSourceFilePath);
            UISupport.showErrorMessage(errorDescription);
            return true;
        }

        return false;
    }

    /**
     * Runs the whole creation sequence. The steps are added to the case as they go, so on an
     * exception the catch block deletes the ones already created before rethrowing.
     */
    private void createMultipleDataSources() throws Exception {
        WsdlTestCase testCase = null;
        WsdlDataSourceLoopTestStep dataSourceLoopTestStep = null;
        WsdlDataSourceTestStep dataSourceTestStep = null;
        try {
            String dataSourceFilePath = filePathField.getText();
            // A blank or whitespace-only name falls back to "Data Source".
            String dataName = StringUtils.isBlank(dataSourceName.getText())
                    ? "Data Source"
                    : dataSourceName.getText();
            testCase = (WsdlTestCase) getSelectedButton().getClientProperty("TestCase");
            // The case's first step is the request to be driven. Its name is saved now because the
            // data source and loop are later positioned by that name.
            WsdlTestStep request = testCase.getTestStepAt(0);
            String selectedRequestName = request.getName();
            List<String> requestProperties = AddDataSourceHelper.getParamsFromRequest(testCase.getTestStepAt(0));
            // Appended at the end (index equals the step count), so the request's index 0 is not
            // disturbed before it is moved.
            dataSourceTestStep = (WsdlDataSourceTestStep) testCase.insertTestStep("datasource", dataName, testCase.getTestStepCount());
            DataSourceUtil.initExcelDataSource(dataSourceTestStep,dataSourceFilePath);
            List<String> propertyNames;
            // If the checkbox is set, names come from the file. Otherwise the request's parameter
            // names are used if there are any, with the source set up by file extension. If there
            // are none, it falls back to reading names from the file.
            if (importProperties.isSelected()) {
                propertyNames = DataSourceUtil.importDataSourcePropertiesNames(dataSourceTestStep, dataSourceFilePath);
            } else if (requestProperties != null) {
                DataSourceUtil.initDataSourceByFileExtension(dataSourceTestStep, dataSourceFilePath);
                propertyNames = requestProperties;
            } else {
                propertyNames = DataSourceUtil.importDataSourcePropertiesNames(dataSourceTestStep, dataSourceFilePath);
            }
            dataSourceTestStep.addProperties(propertyNames);
            UISupport.selectAndShow(dataSourceTestStep);
            DataSourceUtil.exportPropertiesValues(dataSourceTestStep);
            // Places the data source in front of the request, so it runs before the request on
            // each iteration.
            DataSourceUtil.moveDataSourceBeforeTestStep(dataSourceTestStep, selectedRequestName);
            dataSourceLoopTestStep = DataSourceUtil.createAndConfigureDataSourceLoopTestStep(dataSourceTestStep,
                    selectedRequestName);
            AddDataSourceHelper.fillRequestPropertiesFromDataSource(request, requestProperties, dataSourceTestStep, true,
                    false);
            UISupport.selectAndShow(testCase);

        } catch (Exception e) {
            // Undoes the partial work, removing the loop step first and then the data source, each
            // only if it was already created.
            if (dataSourceLoopTestStep != null) {
                testCase.removeTestStep(dataSourceLoopTestStep);
            }
            if (dataSourceTestStep != null) {
                testCase.removeTestStep(dataSourceTestStep);
            }
            // Rethrown so AddDataAction logs it, shows the error and keeps the dialog open.
            throw e;
        } finally {
            // Runs on success and on failure, so the affected test case ends up selected either
            // way.
            UISupport.selectAndShow(testCase);
        }

    }

    /**
     * Returns the first selected button, or null if none is selected. After the preselection in
     * buildTestCaseTree, the ButtonGroup keeps one selected.
     */
    private SBRadioButton getSelectedButton() {
        for (SBRadioButton button :
                testCaseRadioButtons) {
            if (button.isSelected())
                return button;
        }
        return null;
    }
}
