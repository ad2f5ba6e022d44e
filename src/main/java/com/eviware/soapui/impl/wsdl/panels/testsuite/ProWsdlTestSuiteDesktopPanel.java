/*
 * Builds the editor panel for one test suite: a tabbed view whose main tab holds the test case
 * list, its toolbar (add, delete, tag assignment, count, tag filter) and inspectors for the
 * description, properties, setup and teardown scripts, report script and report parameters, plus
 * transaction log, compare, history and coverage tabs. Running starts from the run, debug or
 * cancel actions, goes through runModelItem and runTestSuite into the model's run call, and the
 * stored testSuiteRunner is what cancel later acts on. Progress comes back through
 * InternalTestSuiteRunListener, which drives beforeRun and afterRun to toggle controls and
 * coverage collection, and posts start, step, failure and stop messages on the event bus. Tag
 * assignment and the tag filter share the project's tag list and are refreshed together whenever
 * test cases or tags change. onClose undoes the listener registrations made in the constructor and
 * releases the editors and tables that were actually built.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.DeleteTestCaseFromTestSuiteEditorAction;
import com.eviware.soapui.impl.wsdl.actions.testsuite.AddNewTestCaseFromTestSuiteEditorAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.impl.wsdl.panels.support.BadgeBarTestSuiteAdapterSuitePanel;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestSuiteRunner;
import com.eviware.soapui.impl.wsdl.panels.support.TagFilterPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.impl.wsdl.tags.Tag;
import com.eviware.soapui.impl.wsdl.testcase.ServiceVDependencyChecker;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.ProjectTagListener;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ModelItemReportProvider;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JFocusableComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.LazyComponentInspector;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.tools.AbstractScriptDebugger;
import com.eviware.soapui.tools.DebugSupport;
import com.eviware.soapui.tools.history.ComparedTestStepResult;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.support.KeySensitiveModelItemTabViewDesktopPanel;
import com.welvitro.functional.actions.toolbar.notification.TestModelItemStoppedMessage;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.core.event.DebuggableTestStepUpdateMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.history.AfterTestRunMessage;
import com.welvitro.ready.history.TestRunFailedMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunStoppedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;
import com.welvitro.ready.history.TestStepNeighborUpdateMessage;
import com.welvitro.ready.history.TransactionLogPanel;
import com.welvitro.ready.history.view.TestRunViews;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBMultiSelectComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBMultiSelectComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.link.SBLink;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;
import com.welvitro.ready.ui.components.designkit.toggle.RoundedToggleButton;
import com.welvitro.ready.ui.components.designkit.utils.ToolbarUtils;
import com.welvitro.ready.ui.panel.RunnableDesktopPanel;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.ready.util.RoundedCornerBorderFactory;
import com.welvitro.ready.util.ui.LazyInitialization;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Document;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;

/**
 * Editor panel for a single test suite that also serves as the target for showing transaction logs
 * of its test runs.
 */
public class ProWsdlTestSuiteDesktopPanel extends KeySensitiveModelItemTabViewDesktopPanel<WsdlTestSuite>
        implements RunnableDesktopPanel<WsdlTestSuite>, TransactionLogPanel {
    /**
     * Tab names used both to add the tabs and to switch to them; showView elsewhere uses the other
     * names as literals.
     */
    private static final String TESTCASES_VIEW = "Test Cases";
    private static final String COVERAGE_VIEW = "Coverage";
    /**
     * Suffix the assign-tags combo box appends to typed text that is not yet a tag;
     * assignTagToTestCase strips it again to get the tag name.
     */
    private static final String NEW_TAG_SUFFIX = "(new tag)";

    private static final MessageSupport messages = MessageSupport.getMessages(ProWsdlTestSuiteDesktopPanel.class);

    /**
     * The three listeners are created once per panel so the same instances can be removed in
     * onClose.
     */
    private final InternalTestSuiteListener testSuiteListener = new InternalTestSuiteListener();
    private final InternalTestSuiteRunListener testSuiteRunListener = new InternalTestSuiteRunListener();
    private final InternalProjectTagListener projectTagListener = new InternalProjectTagListener();
    private JButton exportReportButton;
    private ProjectCoverage coverage;
    private EnableableCoveragePanel coveragePanel;
    private CoverageTestRunListener coverageTestRunListener;
    private ModelItemReportProvider modelItemReportProvider;
    private GroovyEditorComponent reportScriptGroovyEditor;
    private PropertyHolderTable reportParametersTable;
    private JTestSuiteTestCaseList testCaseList;
    /**
     * Actions are shared between the toolbar buttons and the code that enables or disables them
     * around a run.
     */
    private RunAction runAction = new RunAction();
    private CancelAction cancelAction = new CancelAction();
    /**
     * When script debugging is not supported, a plain DebugActionVirtual is used instead of
     * DebugAction, so the availability checks in DebugAction are skipped.
     */
    private AbstractAction runWithDebugAction = DebugSupport.isDebugSupported() ? new DebugAction()
            : new DebugActionVirtual();
    private SBTextArea descriptionArea;
    private PropertyHolderTable propertiesTable;
    private JInspectorPanel testCaseListInspectorPanel;
    /**
     * Runner of the latest run started from this panel; cancel and CancelAction act on it, and it
     * stays set after the run ends.
     */
    private WsdlTestSuiteRunner testSuiteRunner;
    private JXToolBar toolBar;
    private ReadyApiEventBus eventBus;
    private LatestRunsProvider runsProvider;
    private TestRunDiffTool diffTool;
    private SBMultiSelectComboBox assignTagsCombobox;
    private DefaultComboBoxModel<SBMultiSelectComboBox.CheckBoxItem> assignTagsComboBoxModel;
    private TagFilterPanel tagFilterPanel;
    private SBLabel testCaseCountLabel;
    /**
     * Only read when reporting the filter action to analytics.
     */
    private boolean needAllTags = true;

    private SchemaVersionChecker versionChecker;

    private JButton removeTestCaseButton;
    private TestCaseTargetProvider testCaseTargetProvider;
    private CallToActionPanelHelper callToActionPanelHelper;
    private Action defaultAction;
    private TestCaseListPropertyChangeListener testCaseListPropertyChangeListener;

    private SwingActionDelegate<WsdlTestCase> removeActionDelegate;
    private JComponent coverageTab;
    private SoapUIProViewFactory viewFactory;
    private TestRunViews testRunViews;
    private BadgeBarTestSuiteAdapterSuitePanel badgeProgressBar;

    /**
     * Order matters here: testRunViews and modelItemReportProvider must be set before
     * buildDesktopPanelUI, which uses both, while the event bus, history providers and model
     * listeners are attached only after the UI exists, so no callback reaches a half-built panel.
     */
    public ProWsdlTestSuiteDesktopPanel(WsdlTestSuite testSuite, ReadyApiEventBus eventBus,
            LatestRunsProvider runsProvider, TestRunDiffTool diffTool, SchemaVersionChecker versionChecker,
            SoapUIProViewFactory viewFactory, ModelItemReportProvider modelItemReportProvider) {
        super(testSuite);
        // Initial debug availability; testStepPropertyChanged recomputes it whenever a debuggable
        // step changes.
        runWithDebugAction.setEnabled(getModelItem().isDebugActionAvailable());
        this.versionChecker = versionChecker;
        testRunViews = viewFactory.createTestRunViews(testSuite, viewFactory);
        this.modelItemReportProvider = modelItemReportProvider;
        buildDesktopPanelUI();
        this.runsProvider = runsProvider;
        this.diffTool = diffTool;
        this.eventBus = eventBus;
        this.viewFactory = viewFactory;
        // Registration makes the @Handler methods of this panel receive bus messages.
        eventBus.register(this);
        testSuite.addTestSuiteListener(testSuiteListener);
        testSuite.addTestSuiteRunListener(testSuiteRunListener);
        testSuite.getProject().addProjectTagListener(projectTagListener);
    }

    /**
     * Bus handler: a change to a debuggable test step can change whether debugging is available
     * for the suite, so the debug action is re-evaluated.
     */
    @Handler
    public void testStepPropertyChanged(DebuggableTestStepUpdateMessage message) {
        runWithDebugAction.setEnabled(getModelItem().isDebugActionAvailable());
    }

    /**
     * Builds the tabs and inspectors first, then lets the superclass assemble the panel; the
     * description inspector is opened up front only if the suite has a non-blank description and
     * the user setting asks for descriptions to be shown.
     */
    protected void buildDesktopPanelUI() {
        final RoundedCornerBorder roundedBorder = RoundedCornerBorderFactory.createDefault().setInsets(12).build();
        setBorder(roundedBorder);
        buildTabs();

        if (StringUtils.isNotBlank(getModelItem().getDescription())
                && getModelItem().getSettings().getBoolean(UISettings.SHOW_DESCRIPTIONS)) {
            testCaseListInspectorPanel.setCurrentInspector("Description");
        }
        super.buildDesktopPanelUI();
        setPreferredSize(new Dimension(500, 500));
    }

    /**
     * Creates the inspector panel around the test case list with a help link, fills in the
     * inspectors, and builds the coverage tab component ahead of addTabs, which reads both fields.
     */
    private void buildTabs() {
        SBLink helpLink = UISupport.createExternalSBLink("/soapui/managing/index.html",
                messages.get("ProWsdlTestSuiteDesktopPanel.Form.LearnAbout"));
        testCaseListInspectorPanel = JInspectorPanelFactory.build(buildTestCaseList(getModelItem()), helpLink);
        if (testCaseListInspectorPanel != null && testCaseListInspectorPanel.getToolBar() != null) {
            // Negative top inset pulls the inspector toolbar up against the list above it.
            testCaseListInspectorPanel.getToolBar().setBorder(BorderFactory.createEmptyBorder(-2, 0, 0, 0));
        }
        addEditorTabs(testCaseListInspectorPanel);
        coverageTab = (JComponent) buildCoveragePanel();
    }

    @Override
    public JXToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Builds the test case list area: toolbar on top, separator, then the scrollable list wrapped
     * in a call-to-action helper that replaces the list with a prompt when the suite is empty.
     */
    protected JComponent buildTestCaseList(WsdlTestSuite testSuite) {
        testCaseList = new JTestSuiteTestCaseList(testSuite);
        testCaseListPropertyChangeListener = new TestCaseListPropertyChangeListener();
        // The list reports selection and displayed-count changes as property changes, which drive
        // the toolbar state.
        testCaseList.addPropertyChangeListener(testCaseListPropertyChangeListener);
        JPanel topPanel = new SBPanel(new BorderLayout());
        final RoundedCornerBorder roundedBorder = RoundedCornerBorderFactory.createDefault().setInsets(8).build();
        topPanel.setBorder(roundedBorder);

        // The toolbar must be built before the call-to-action helper below, because building it
        // assigns defaultAction, the add-test-case action the helper's button uses.
        topPanel.add(buildTestCaseListToolbar(), BorderLayout.NORTH);
        JPanel bottomPanel = new SBPanel(new BorderLayout());
        JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        separator.setOpaque(true);
        bottomPanel.add(separator, BorderLayout.NORTH);
        CommonJScrollPane testCaseListPane = new CommonJScrollPane(testCaseList);
        callToActionPanelHelper = new CallToActionPanelHelper(messages.get("ProWsdlTestSuiteDesktopPanel.CTA.Text"),
                defaultAction, messages.get("ProWsdlTestSuiteDesktopPanel.CTA.ButtonText"), testCaseListPane);
        testCaseListPane.setBorder(null);
        // Chooses the list or the prompt right away; later calls come from
        // InternalTestSuiteListener when test cases are added or removed.
        updateCTAState();
        bottomPanel.add(callToActionPanelHelper.getComponent(), BorderLayout.CENTER);
        topPanel.add(bottomPanel, BorderLayout.CENTER);
        return topPanel;
    }

    /**
     * Shows the list when the suite has at least one test case and the call-to-action prompt when
     * it has none.
     */
    private void updateCTAState() {
        callToActionPanelHelper.showContentPanel(getModelItem().getTestCaseCount() > 0);
    }

    /**
     * Lays out add and delete buttons, the assign-tags combo box, the test case count label and
     * the tag filter in one MigLayout row.
     */
    private Component buildTestCaseListToolbar() {
        JPanel toolbarPanel = new SBPanel(new MigLayout("", "[]4[][][][][grow, fill][]3[]", "min!"));
        toolbarPanel.setBorder(BorderFactory.createEmptyBorder());
        toolbarPanel.setName("toolbar");

        // The add action gets the suite as target; the delete action below gets no fixed target
        // and instead reads the selected test case from testCaseTargetProvider at the moment it
        // runs.
        defaultAction = SwingActionDelegate.createDelegate(new AddNewTestCaseFromTestSuiteEditorAction(), getModelItem(),
                null, "/add.svg");
        JButton newTestCaseButton = ToolbarUtils.createStandardisedToolbarButton(defaultAction);

        UISupport.setFocusLineBorder(newTestCaseButton);

        testCaseTargetProvider = new TestCaseTargetProvider();
        removeActionDelegate = SwingActionDelegate.createDelegate(new DeleteTestCaseFromTestSuiteEditorAction(), null,
                null, "/delete.svg");
        removeActionDelegate.setTargetProvider(testCaseTargetProvider);

        // Delete starts disabled because no test case is selected yet;
        // TestCaseListPropertyChangeListener enables it on selection.
        removeTestCaseButton = ToolbarUtils.createStandardisedToolbarButton(removeActionDelegate, false);

        toolbarPanel.add(newTestCaseButton);
        toolbarPanel.add(removeTestCaseButton);

        toolbarPanel.add(createVerticalSeparator());
        assignTagsCombobox = buildAssignTagsComboBox();
        toolbarPanel.add(assignTagsCombobox, "width 150::200");

        toolbarPanel.add(createVerticalSeparator());
        testCaseCountLabel = SBLabelFactory.createEmptyTextLabel().build();

        // testCaseList and testCaseCountLabel both exist at this point, which updateTestCaseCount
        // needs.
        updateTestCaseCount();
        toolbarPanel.add(testCaseCountLabel);

        toolbarPanel.add(buildTagFilter(), "align right");

        // Makes each JButton in the row keyboard-focusable with a visible focus border; non-button
        // components are left unchanged.
        Arrays.stream(toolbarPanel.getComponents()).forEach(item -> {
            if (item instanceof JButton) {
                JButton button = (JButton) item;
                button.setFocusable(true);
                UISupport.setFocusOnBorderLessButton(button);
            }
        });

        return toolbarPanel;
    }

    /**
     * Thin spacer used as a vertical divider between toolbar groups: 1 pixel wide, 16 high by
     * preference, at most 30.
     */
    public Component createVerticalSeparator() {
        JPanel separator = new SBPanel();
        separator.setMaximumSize(new Dimension(1, 30));
        separator.setPreferredSize(new Dimension(1, 16));
        return separator;
    }

    private Component buildTagFilter() {
        // The panel is assigned before updateTagComboBox runs, since that method returns early
        // while tagFilterPanel is null; the filter panel calls applyFilter whenever its selection
        // changes.
        this.tagFilterPanel = new TagFilterPanel(this::applyFilter);
        updateTagComboBox();
        return this.tagFilterPanel;
    }

    /**
     * Starts a run and, if the runner is still running once run has returned, marks it as started
     * from the GUI; a run that already finished by then is not marked.
     */
    public void runModelItem(boolean debugScripts) {
        getInitializer().needInitialize();
        UISupport.notifyOfTestStarted(getModelItem());
        runTestSuite(debugScripts);
        if (testSuiteRunner != null && testSuiteRunner.isRunning()) {
            testSuiteRunner.setStartedFromGui(true);
        }
    }

    /**
     * Cancels only an active run and passes no reason, unlike CancelAction, which gives one.
     */
    public void cancel() {
        if (testSuiteRunner != null && testSuiteRunner.isRunning()) {
            testSuiteRunner.cancel(null);
        }
    }

    /**
     * Collects run properties: system info when the suite asks for system headers, and a
     * RunWithCoverage flag when the coverage panel exists and coverage is switched on. Idle cached
     * HTTP clients are cleared before the run, and the returned runner is kept for cancel.
     */
    protected void runTestSuite(boolean debugScripts) {
        StringToObjectMap properties = new StringToObjectMap();
        if (getModelItem().getAddSystemHeaders()) {
            addSystemInfoTo(properties);
        }
        if (coveragePanel != null && coveragePanel.isCoverageEnabled()) {
            properties.put("RunWithCoverage", Boolean.TRUE);
        }
        HttpClientSupport.clearIdleCashedClients();
        testSuiteRunner = getModelItem().run(properties, true, debugScripts);

    }

    /**
     * Run and cancel start in the state matching whether the test monitor already reports this
     * suite as running, so a panel opened during a run offers cancel rather than run.
     */
    protected Component buildToolbar() {
        if (ApplicationEnvironment.getTestMonitor().hasRunningTestModelItem(getModelItem().getId())) {
            cancelAction.setEnabled(true);
            setRunAndDebugActionEnabled(false);
        } else {
            cancelAction.setEnabled(false);
            setRunAndDebugActionEnabled(true);
        }

        toolBar = UISupport.createToolbar();
        addToolbarActions(toolBar);
        toolBar.addRelatedGap();
        JButton showHelp = ToolbarUtils
                .createStandardisedToolbarButton(new ShowOnlineHelpAction("/soapui/ui/suite.html"));
        showHelp.addActionListener(e -> Analytics.trackAction(ReadyApiActions.SHOW_HELP,
                "Source", "TestSuiteDesktopPanel"));
        toolBar.add(showHelp);
        showHelp.setFocusable(true);
        UISupport.setFocusLineBorder(showHelp);
        WsdlTestSuite testSuite = getModelItem();
        // The badge progress bar is created here, so methods that use it depend on the toolbar
        // having been built.
        badgeProgressBar = new BadgeBarTestSuiteAdapterSuitePanel(testSuite);

        // The toolbar keeps its natural width and the badge bar takes all remaining space to its
        // right.
        JPanel toolBarPanel = new SBPanel(new MigLayout("", "0[]8[grow, fill]0", "0[center]0"));
        toolBarPanel.add(toolBar);
        toolBarPanel.add(badgeProgressBar);

        return toolBarPanel;
    }

    /**
     * Debug is enabled only when both the caller allows it and the suite reports debugging as
     * available; run follows the flag alone.
     */
    private void setRunAndDebugActionEnabled(boolean enabled) {
        runAction.setEnabled(enabled);
        runWithDebugAction.setEnabled(enabled && getModelItem().isDebugActionAvailable());
    }

    /**
     * Adds the five views in tab order; relies on buildTabs having set testCaseListInspectorPanel
     * and coverageTab.
     */
    protected void addTabs() {
        addTabView(TESTCASES_VIEW, testCaseListInspectorPanel.getComponent());

        addTabView("Transaction Log", testRunViews.getTransactionLogView());

        addTabView("Compare", testRunViews.getCompareView());

        addTabView("History", testRunViews.getHistoryView());

        addTabView(COVERAGE_VIEW, coverageTab);
    }

    /**
     * Loads the run into the shared run views and brings up the Compare tab, whereas
     * showSingleTransactionLog brings up the Transaction Log tab.
     */
    @Override
    public void showTransactionLog(TestRun testRun, ModelItem modelItem) {
        testRunViews.showTransactionLog(testRun, modelItem);
        showView("Compare");
    }

    public void showSingleTransactionLog(TestRun testRun, ModelItem modelItem) {

        testRunViews.showTransactionLog(testRun, modelItem);
        showView("Transaction Log");
    }

    public JProgressBar getProgressPanel() {
        return badgeProgressBar;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Registers setup and teardown script editors as lazy inspectors, so each
     * GroovyEditorComponent is created only when its inspector is first opened; the lazy holders
     * are kept in fields so onClose can release only editors that were created.
     */
    protected void addInspectors(JInspectorPanel panel, String name, GroovyEditorModel scriptSetupModel,
            String setupHelpUrl, GroovyEditorModel scriptTearDownModel, String tearHelpUrl) {

        setupGroovyEditor = new LazyInitialization() {
            @Override
            protected Object initialize() {
                GroovyEditorComponent editor = new GroovyEditorComponent(scriptSetupModel, setupHelpUrl);

                // Adds the menu item for inserting property data, scoped to this suite, to the new
                // editor.
                PropertyExpansionUI.addGetDataMenuItem(editor.getEditor(), getModelItem());

                return editor;
            }
        };
        panel.addLazyInspector(new GroovyEditorInspector(setupGroovyEditor,
                messaes.get("KeySensitiveModelItemTabViewDesktopPanel.Setup.Groovy.Editor.Title"),
                String.format(messaes.get("KeySensitiveModelItemTabViewDesktopPanel.Setup.Groovy.Editor.Description"),
                        name)));

        tearDownGroovyEditor = new LazyInitialization() {
            @Override
            protected Object initialize() {
                GroovyEditorComponent editor = new GroovyEditorComponent(scriptTearDownModel, tearHelpUrl);

                PropertyExpansionUI.addGetDataMenuItem(editor.getEditor(), getModelItem());

                return editor;
            }
        };
        panel.addLazyInspector(new GroovyEditorInspector(tearDownGroovyEditor, "Teardown script",
                String.format(
                        messaes.get("KeySensitiveModelItemTabViewDesktopPanel.TearDown.Groovy.Editor.Description"),
                        name)));
    }

    /**
     * Restores the idle state after a run: run and debug on, cancel off, list and report export
     * usable again. The badge shows the runner's final status, and coverage listeners attached in
     * beforeRun are detached after the coverage view is refreshed.
     */
    protected void afterRun(WsdlTestSuiteRunner testSuiteRunner) {
        setRunAndDebugActionEnabled(true);
        cancelAction.setEnabled(false);
        testCaseList.setEnabled(true);
        TestRunner.Status testStatus = testSuiteRunner.getStatus();

        badgeProgressBar.setFinalStatus(testStatus);

        if (coveragePanel != null) {
            coveragePanel.update();
            for (TestCase testCase : getModelItem().getTestCaseList()) {
                testCase.removeTestRunListener(coverageTestRunListener);
            }
        }

        exportReportButton.setEnabled(true);
    }

    /**
     * Puts the panel into running state; cancel is enabled only if a runner is already stored, and
     * the list and report export are locked.
     */
    protected void beforeRun() {
        setRunAndDebugActionEnabled(false);
        cancelAction.setEnabled(testSuiteRunner != null);
        testCaseList.setEnabled(false);

        badgeProgressBar.setPassedUI();

        exportReportButton.setEnabled(false);

        // Each run starts with empty coverage; the listener is added to every test case of the
        // suite so each step result can be accumulated, and afterRun removes it.
        if (coverage != null) {
            coverage.clear();
            for (TestCase testCase : getModelItem().getTestCaseList()) {
                testCase.addTestRunListener(coverageTestRunListener);
            }
        }
    }

    /**
     * Frees report, coverage, editors, tables, the delete action and run views, then resets the
     * suite's tag filter so filtering set in this panel does not stay on the model, and removes
     * every listener the constructor and buildTestCaseList added.
     */
    public boolean onClose(boolean canCancel) {
        modelItemReportProvider.releaseReport(this.getModelItem());
        if (Objects.nonNull(exportReportButton)) {
            UISupport.unregisterToolbarButton(exportReportButton);
        }

        if (coveragePanel != null) {
            coveragePanel.release();
        }

        if (coverage != null) {
            coverage.release();
        }

        if (reportScriptGroovyEditor != null) {
            reportScriptGroovyEditor.release();
        }

        if (reportParametersTable != null) {
            reportParametersTable.release();
        }

        if (propertiesTable != null) {
            propertiesTable.release();
        }

        if (testCaseListInspectorPanel != null) {
            testCaseListInspectorPanel.release();
        }

        // Lazy editors are released only if they were initialized, so closing does not create an
        // editor just to release it.
        if (setupGroovyEditor != null && setupGroovyEditor.isInitialized()) {
            ((GroovyEditorComponent) setupGroovyEditor.get()).getEditor().release();
        }

        if (tearDownGroovyEditor != null && tearDownGroovyEditor.isInitialized()) {
            ((GroovyEditorComponent) tearDownGroovyEditor.get()).getEditor().release();
        }

        if (removeActionDelegate != null) {
            removeActionDelegate.release();
        }

        if (testRunViews != null) {
            testRunViews.release();
        }
        getModelItem().resetFilter();
        getModelItem().removeTestSuiteRunListener(testSuiteRunListener);
        getModelItem().removeTestSuiteListener(testSuiteListener);
        getModelItem().getProject().removeProjectTagListener(projectTagListener);
        testCaseList.removePropertyChangeListener(testCaseListPropertyChangeListener);

        testCaseList.release();

        return super.release();
    }

    /**
     * The description inspector is built eagerly because its text area is the focus target;
     * properties, scripts, report script and report parameters are built only when first opened.
     */
    protected void addEditorTabs(JInspectorPanel inspectorPanel) {
        inspectorPanel.addInspector(new JFocusableComponentInspector(buildDescriptionPanel(), descriptionArea,
                "Description", "Description for this Test Suite", true));

        inspectorPanel.addLazyInspector(new LazyComponentInspector(new LazyInitialization() {
            @Override
            protected Object initialize() {
                return buildPropertiesPanel();
            }
        }, "Properties", "Test Suite level properties", true));

        addInspectors(inspectorPanel, "Test Suite", new SetupScriptGroovyEditorModel(),
                "/soapui/scripts.html#setup-tear-down", new TearDownScriptGroovyEditorModel(),
                "/soapui/scripts.html#setup-tear-down");

        inspectorPanel.addLazyInspector(new GroovyEditorInspector(new LazyInitialization<GroovyEditorComponent>() {
            @Override
            protected GroovyEditorComponent initialize() {
                return buildReportScriptPanel();
            }
        }, "Report script", "Script to run when generating Test Suite reports"));

        inspectorPanel.addLazyInspector(new LazyComponentInspector(new LazyInitialization<JComponent>() {
            @Override
            protected JComponent initialize() {
                return buildReportParametersPanel();
            }
        }, "Report parameters", "Report properties", true));
    }

    private JComponent buildPropertiesPanel() {
        JPanel panel = new SBPanel(new BorderLayout());
        propertiesTable = createPropertyHolderTable();
        panel.add(propertiesTable, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Subclasses may supply a different properties table; the default one edits the suite's own
     * properties.
     */
    protected PropertyHolderTable createPropertyHolderTable() {
        return new PropertyHolderTable(getModelItem());
    }

    /**
     * Text area starts with the suite description, and every document change writes the whole text
     * back to the model, so edits are saved as they are typed.
     */
    private JPanel buildDescriptionPanel() {
        JPanel panel = new SBPanel(new BorderLayout());

        descriptionArea = SBTextAreaFactory.createTextAreaWithText(getModelItem().getDescription()).build();

        descriptionArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                getModelItem().setDescription(descriptionArea.getText());
            }
        });
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(new CommonJScrollPane(descriptionArea), BorderLayout.CENTER);
        UISupport.addTitledBorder(panel, messages.get("ProWsdlTestSuiteDesktopPanel.TestSuiteDescription.Title"));
        return panel;
    }

    /**
     * Requires the model to be a WsdlTestSuitePro; the table edits that suite's report parameters.
     */
    private JComponent buildReportParametersPanel() {
        JPanel panel = new SBPanel(new BorderLayout());

        reportParametersTable = new PropertyHolderTable(((WsdlTestSuitePro) getModelItem()).getReportParameters());
        panel.add(new CommonJScrollPane(reportParametersTable), BorderLayout.CENTER);

        return panel;
    }

    /**
     * Stored in a field so onClose can release it; null until the report script inspector is first
     * opened.
     */
    private GroovyEditorComponent buildReportScriptPanel() {
        reportScriptGroovyEditor = new GroovyEditorComponent(new ReportScriptGroovyEditorModel(),
                "/soapui/scripts.html#report");
        PropertyExpansionUI.addGetDataMenuItem(reportScriptGroovyEditor.getEditor(), getModelItem());

        return reportScriptGroovyEditor;
    }

    /**
     * Without a valid license a button to enter one takes the coverage tab's place. If building
     * coverage throws, the error is logged, both coverage fields are set back to null so
     * beforeRun, afterRun and runTestSuite skip coverage, and a label reports the failure.
     */
    private Component buildCoveragePanel() {
        if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            CoverageConfig coverageConfig = new CoverageConfig(getModelItem());
            try {
                coverage = new ProjectCoverage(getModelItem().getProject(), coverageConfig, true);
                coveragePanel = new EnableableCoveragePanel(null, coverage, true, "/testing/coverage/index.html",
                        "TestSuite");
                coveragePanel.showAssertionTable();
                // The step listener exists only when coverage was built successfully.
                coverageTestRunListener = new CoverageTestRunListener();
                return coveragePanel;
            } catch (Exception e) {
                Logging.logError(e, "Couldn't initialize coverage functionality in Test Suite panel");
                coverage = null;
                coveragePanel = null;
                return SBLabelFactory.createDefaultLabelNoUppercase("Failed to create Coverage Panel").build();
            }
        } else {
            return SBButtonBuilder.createSecondaryButton().setAction(EnterMissingLicenseAction.getInstance()).build();
        }
    }

    /**
     * Fills the toolbar in this order: run, debug, cancel, sequential and parallel toggles, load
     * test generation, and the report button, which is created first but added last so beforeRun
     * and afterRun can toggle it.
     */
    protected void addToolbarActions(JXToolBar toolbar) {
        ModelItemReport testSuiteReport = modelItemReportProvider.getReport(getModelItem());
        exportReportButton = ToolbarUtils
                .createStandardisedToolbarButton(new CreateReportAction(testSuiteReport, LicensedModule.SoapUIPro));
        exportReportButton.addActionListener(e -> Analytics.trackAction(ReadyApiActions.OPEN_REPORT_DIALOG_SOAP,
                "Source", "TestSuiteDesktopPanel"));

        toolbar.addRelatedGap();

        JButton runButton = ToolbarUtils.createStandardisedToolbarButton(runAction);
        toolbar.add(runButton);

        toolbar.addRelatedGap();
        // Debug button starts enabled only when debugging is available for the suite.
        JButton debugButton = ToolbarUtils.createStandardisedToolbarButton(runWithDebugAction,
                getModelItem().isDebugActionAvailable());
        toolbar.add(debugButton);
        toolbar.addRelatedGap();

        JButton cancelButton = ToolbarUtils.createStandardisedToolbarButton(cancelAction);
        toolbar.add(cancelButton);

        runButton.setFocusable(true);
        debugButton.setFocusable(true);
        cancelButton.setFocusable(true);
        UISupport.setFocusLineBorder(runButton);
        UISupport.setFocusLineBorder(debugButton);
        UISupport.setFocusLineBorder(cancelButton);

        createSequentialAndParallelToggleButtons(toolbar);
        // Load test generation is looked up by action id in the registry, and the parameter set on
        // its mapping names this toolbar as the source.
        SwingActionDelegate actionDelegate = SwingActionDelegate.createDelegate("GenerateLoadUITestsTestSuiteAction",
                getModelItem(), null, "/load_test.svg");
        actionDelegate.getMapping().setParam(ReadyApiActions.CREATE_LOAD_TEST_FROM_TEST_TOOLBAR);
        JButton actionDelegateButton = ToolbarUtils.createStandardisedToolbarButton(actionDelegate);
        toolbar.add(actionDelegateButton);
        actionDelegateButton.setFocusable(true);
        UISupport.setFocusLineBorder(actionDelegateButton);
        toolbar.addRelatedGap();

        toolbar.add(exportReportButton);
        UISupport.setFocusLineBorder(exportReportButton);
    }

    /**
     * Rename and clone go through the action registry by id, with the suite as target.
     */
    protected void renameModelItem() {
        Registries.getActionRegistry().performAction("RenameTestSuiteAction", getModelItem(), null);
    }

    protected void cloneModelItem() {
        Registries.getActionRegistry().performAction("CloneTestSuiteAction", getModelItem(), null);
    }

    /**
     * Holds the currently selected test case so the shared delete action always targets the
     * current selection; TestCaseListPropertyChangeListener keeps it up to date, and it is null
     * when nothing is selected.
     */
    private class TestCaseTargetProvider implements TargetProvider<WsdlTestCase> {

        WsdlTestCase testCase;

        @Override
        public WsdlTestCase getTargetModelItem() {
            return testCase;
        }

        public void setTargetModelItem(WsdlTestCase testCase) {
            this.testCase = testCase;
        }
    }

    /**
     * Multi-select combo box for assigning tags to the selected test case; it allows new entries,
     * and in search mode typed text that is not a tag is offered with NEW_TAG_SUFFIX. It starts
     * disabled unless a test case is already selected.
     */
    private SBMultiSelectComboBox buildAssignTagsComboBox() {
        SBMultiSelectComboBox comboBox = SBMultiSelectComboBoxFactory.small().enableItemAddition()
                .accessibleName("Assign Tags").enabled(testCaseList.getSelectedTestCase() != null)
                .enableSearchableMode("%s" + NEW_TAG_SUFFIX).build();
        // Kept so items can be rebuilt and appended directly in the tag handlers.
        assignTagsComboBoxModel = (DefaultComboBoxModel<SBMultiSelectComboBox.CheckBoxItem>) comboBox.getModel();
        comboBox.setToolTipText(messages.get("ProWsdlTestSuiteDesktopPanel.Tags.Selector.Tooltip"));
        comboBox.addItemListener(this::handleTagSelection);
        // Items are rebuilt from the project just before the popup opens, and the filter is
        // reapplied when it closes or is cancelled, since tag changes can change which test cases
        // match.
        comboBox.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                updateTagDropDownSelector();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                applyFilter(tagFilterPanel.getFilterModel());
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                applyFilter(tagFilterPanel.getFilterModel());
            }
        });

        return comboBox;
    }

    /**
     * Checking an item assigns that tag to the selected test case and unchecking removes it;
     * nothing happens without a selection.
     */
    private void handleTagSelection(ItemEvent event) {
        WsdlTestCase testCase = testCaseList.getSelectedTestCase();
        // events with id -1 are not user selections
        if (testCase == null || event.getID() == -1) {
            return;
        }
        WsdlProject project = testCase.getProject();
        String selectedTagName = event.getItem().toString();
        if (event.getStateChange() == ItemEvent.SELECTED) {
            assignTagToTestCase(testCase, project, selectedTagName);
        } else {
            removeTagFromTestCase(testCase, project, selectedTagName);
        }
    }

    /**
     * Typed entries arrive as name plus suffix, for example "smoke(new tag)", which becomes
     * "smoke" and is appended checked to the combo box. The tag id is then looked up, or created
     * when the project lacks the name, and assigned only if not already present, and only then is
     * the filter's tag list refreshed.
     */
    private void assignTagToTestCase(WsdlTestCase testCase, WsdlProject project, String selectedTagName) {
        if (selectedTagName.contains(NEW_TAG_SUFFIX)) {
            selectedTagName = StringUtils.substringBefore(selectedTagName, NEW_TAG_SUFFIX).trim();
            SBMultiSelectComboBox.CheckBoxItem newItem = new SBMultiSelectComboBox.CheckBoxItem(selectedTagName, true);
            assignTagsComboBoxModel.insertElementAt(newItem, assignTagsComboBoxModel.getSize());
        }
        String selectedTagId = project.tagExists(selectedTagName) ? project.getTagId(selectedTagName)
                : project.addTag(selectedTagName);
        if (!testCase.isTagAssigned(selectedTagId)) {
            testCase.assignTag(selectedTagId);
            updateTagComboBox();
        }
        // The assignment is reported even when the tag was already assigned.
        Analytics.trackAction(ReadyApiActions.TAG_ASSIGNED, "Source", "TestSuiteDesktopPanel");
    }

    /**
     * Ignores names that are not project tags or not assigned to this test case. The filter's tag
     * list is refreshed only when no test case in the suite still carries the tag, because that
     * list is the union of the test cases' tags.
     */
    private void removeTagFromTestCase(WsdlTestCase testCase, WsdlProject project, String selectedTagName) {
        if (!project.tagExists(selectedTagName)) {
            return;
        }
        String selectedTagId = project.getTagId(selectedTagName);
        if (!testCase.isTagAssigned(selectedTagId)) {
            return;
        }
        testCase.removeTag(selectedTagId);
        boolean canRemoveTag = getModelItem().getTestCaseList().stream()
                .noneMatch(ts -> ts.isTagAssigned(selectedTagId));
        if (canRemoveTag) {
            updateTagComboBox();
        }
        Analytics.trackAction(ReadyApiActions.TAG_REMOVED, "Source", "TestSuiteDesktopPanel");
    }

    /**
     * Rebuilds the combo items from all project tags, checking those the selected test case
     * carries; the list is emptied when no test case is selected or the project has no tags.
     */
    private void updateTagDropDownSelector() {
        WsdlTestCase testCase = testCaseList.getSelectedTestCase();
        if (testCase == null) {
            assignTagsComboBoxModel.removeAllElements();
            return;
        }
        WsdlProject project = testCase.getProject();
        if (project.hasTags()) {
            List<SBMultiSelectComboBox.CheckBoxItem> items = project.getTags().stream().map(Tag::toString)
                    .map(tagName -> new SBMultiSelectComboBox.CheckBoxItem(tagName,
                            testCase.getTagIds().contains(project.getTagId(tagName))))
                    .toList();
            assignTagsComboBoxModel.removeAllElements();
            assignTagsComboBoxModel.addAll(items);
        } else {
            assignTagsComboBoxModel.removeAllElements();
        }
        assignTagsCombobox.updateComboboxName();
    }

    /**
     * Two toggle buttons in one ButtonGroup, so selecting one deselects the other; each starts
     * selected when it matches the suite's current run type and sets that run type on the model
     * when clicked.
     */
    private void createSequentialAndParallelToggleButtons(JXToolBar toolbar) {
        ButtonGroup buttonGroup = new ButtonGroup();
        JToggleButton sequentialButton = new RoundedToggleButton(
                ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/sequential.svg")),
                messages.get("ProWsdlTestSuiteDesktopPanel.SequentialButton.ToolTip"),
                getModelItem().getRunType() == TestSuite.TestSuiteRunType.SEQUENTIAL);
        ToolbarUtils.applyStandardButtonSize(sequentialButton);

        JToggleButton parallelButton = new RoundedToggleButton(
                ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/parallel.svg")),
                messages.get("ProWsdlTestSuiteDesktopPanel.ParallelButton.ToolTip"),
                getModelItem().getRunType() == TestSuite.TestSuiteRunType.PARALLEL);
        ToolbarUtils.applyStandardButtonSize(parallelButton);

        sequentialButton.addActionListener(e -> {
            getModelItem().setRunType(TestSuite.TestSuiteRunType.SEQUENTIAL);
            Analytics.trackAction(ReadyApiActions.SET_SEQUENTIAL_RUN_MODE,
                    "Source", "TestSuiteDesktopPanel");
        });

        parallelButton.addActionListener(e -> {
            getModelItem().setRunType(TestSuite.TestSuiteRunType.PARALLEL);
            Analytics.trackAction(ReadyApiActions.SET_PARALLEL_RUN_MODE,
                    "Source", "TestSuiteDesktopPanel");
        });
        sequentialButton.setFocusable(true);
        parallelButton.setFocusable(true);
        UISupport.setFocusLineBorder(sequentialButton);
        UISupport.setFocusLineBorder(parallelButton);

        buttonGroup.add(sequentialButton);
        buttonGroup.add(parallelButton);

        toolbar.addRelatedGap();
        toolbar.add(sequentialButton);
        toolbar.addRelatedGap();
        toolbar.add(parallelButton);
        toolbar.addRelatedGap();
    }

    /**
     * Edits the suite teardown script.
     */
    private class TearDownScriptGroovyEditorModel extends ScriptGroovyEditorModel {
        public TearDownScriptGroovyEditorModel() {
            super("TearDown");
        }

        public String getScript() {
            return ProWsdlTestSuiteDesktopPanel.this.getModelItem().getTearDownScript();
        }

        public void setScript(String text) {
            ProWsdlTestSuiteDesktopPanel.this.getModelItem().setTearDownScript(text);
        }

        /**
         * Runs the teardown script against a MockTestSuiteRunner and its context, so the script
         * can be tried outside a real run; any exception is shown in an error dialog.
         */
        public Action createRunAction() {
            return new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        MockTestSuiteRunner mockRunner = new MockTestSuiteRunner(
                                ProWsdlTestSuiteDesktopPanel.this.getModelItem());
                        ProWsdlTestSuiteDesktopPanel.this.getModelItem()
                                .runTearDownScript(mockRunner.getRunContext(), mockRunner);
                    } catch (Exception e1) {
                        UISupport.showErrorMessage(e1);
                    }
                }
            };
        }
    }

    /**
     * Adding or removing a test case re-enables run, recomputes the filter's tag list from the new
     * set of test cases, and switches between list and call-to-action prompt.
     */
    private final class InternalTestSuiteListener extends TestSuiteListenerAdapter {
        public void testCaseAdded(TestCase testCase) {
            setRunAndDebugActionEnabled(true);
            updateTagComboBox();
            updateCTAState();

        }

        @Override
        public void testCaseRemoved(TestCase testCase) {
            setRunAndDebugActionEnabled(true);
            updateTagComboBox();
            updateCTAState();
        }

    }

    /**
     * Toolbar action that runs the suite without script debugging.
     */
    private class RunAction extends AbstractAction {

        public RunAction() {
            putValue(SMALL_ICON, ImagePath.themed("/start.svg"));
            putValue(SHORT_DESCRIPTION, messages.get("ProWsdlTestSuiteDesktopPanel.RunAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            // While a debug session is active, a message is shown instead of starting a run; a run
            // is also skipped when the service dependency check reports it as blocked.
            if (DebugSupport.isDebugSupported() && AbstractScriptDebugger.isDebugStarted()) {
                UISupport.showInfoMessage(
                        messages.get("ProWsdlTestSuiteDesktopPanel.DebugAlreadyRunning.RunMessage"),
                        messages.get("ProWsdlTestSuiteDesktopPanel.DebugAlreadyRunning.Title"));
            } else if (!ServiceVDependencyChecker.blockedByServiceVConfig(getModelItem())) {
                runModelItem(false);
                Analytics.trackAction(ReadyApiActions.RUN_TEST_SUITE, "Type",
                        getModelItem().getRunType().name(), "GroovyDebugger", "Off", "RunParallelMode",
                        com.eviware.soapui.support.StringUtils.capitalize(getModelItem().getRunType()
                                .name()));
            }
        }
    }

    /**
     * Debug action used when debugging is not supported; it supplies only the icon and description
     * to the base class.
     */
    private class DebugActionVirtual extends DebugSupport.DebugActionVirtual {
        public DebugActionVirtual() {
            super("/bug.svg",
                    messages.get("ProWsdlTestSuiteDesktopPanel.DebugAction.Description"));
        }

    }

    /**
     * Debug action that refuses, each with its own message, while a debug session is running, when
     * the suite runs in parallel, or when the project's script language cannot be debugged;
     * otherwise it calls debugTestSuite.
     */
    private class DebugAction extends DebugActionVirtual {
        private DebugAction() {
            super();
        }

        public void actionPerformed(ActionEvent e) {
            if (AbstractScriptDebugger.isDebugStarted()) {
                UISupport.showInfoMessage(
                        messages.get("ProWsdlTestSuiteDesktopPanel.DebugAlreadyRunning.DebugMessage"),
                        messages.get("ProWsdlTestSuiteDesktopPanel.DebugAlreadyRunning.Title"));
            } else if (getModelItem().getRunType() == TestSuite.TestSuiteRunType.PARALLEL) {
                UISupport.showInfoMessage(
                        messages.get("ProWsdlTestSuiteDesktopPanel.CannotDebugInParallel.Message"),
                        messages.get("ProWsdlTestSuiteDesktopPanel.CannotDebugInParallel.Title"));
            } else if (!AbstractScriptDebugger.isLanguageSupported(getModelItem().getProject())) {
                UISupport.showInfoMessage(
                        messages.get("ProWsdlTestSuiteDesktopPanel.LanguageNotSupported.Message"),
                        messages.get("ProWsdlTestSuiteDesktopPanel.LanguageNotSupported.Title"));
            } else {
                debugTestSuite();
            }
        }
    }

    /**
     * Checks the license, showing a message and offering to enter one when it is missing, then,
     * unless the service dependency check blocks, runs the suite with script debugging on.
     */
    public void debugTestSuite() {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);
        if (licenseChecker.canProceed(licenseSpec)) {
            if (!ServiceVDependencyChecker.blockedByServiceVConfig(getModelItem())) {
                runModelItem(true);
                Analytics.trackAction(ReadyApiActions.RUN_TEST_SUITE,
                        "GroovyDebugger", "On", "RunParallelMode",
                        com.eviware.soapui.support.StringUtils.capitalize(getModelItem().getRunType().name()));
            }
        }
    }

    /**
     * Cancels the stored runner with a reason; the analytics event is sent even when no runner
     * exists.
     */
    private class CancelAction extends AbstractAction {
        public CancelAction() {
            putValue(SMALL_ICON, ImagePath.themed("/stop.svg"));
            putValue(SHORT_DESCRIPTION, messages.get("ProWsdlTestSuiteDesktopPanel.CancelAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            if (testSuiteRunner != null) {
                testSuiteRunner.cancel("Cancelled from UI");
            }
            Analytics.trackAction(ReadyApiActions.STOP_TEST_SUITE_RUN);
        }
    }

    /**
     * Feeds each finished step into coverage while coverage is switched on; failures are logged
     * rather than thrown so coverage problems do not disturb the run's other listeners.
     */
    private final class CoverageTestRunListener extends TestRunListenerAdapter {
        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
            try {
                if (coverage != null && coveragePanel.isCoverageEnabled()) {
                    coverage.accumulateTestStep(result);
                }
            } catch (Exception e) {
                Logging.logError(e, "Couldn't collect coverage data");
            }
        }
    }

    /**
     * Edits the report script stored on the suite, which must be a WsdlTestSuitePro; the
     * constructor registers the type of each variable name the script can use.
     */
    private class ReportScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        public ReportScriptGroovyEditorModel() {
            super(ProWsdlTestSuiteDesktopPanel.this.getModelItem(), "Report");

            setKeywordType("virtRunner", "com.welvitro.bridge.servicev");
            setKeywordType("log", "org.apache.logging.log4j.Logger");
            setKeywordType("report", "com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport");
            setKeywordType("params", "com.eviware.soapui.support.types.StringToObjectMap");
            setKeywordType("testSuite", "com.eviware.soapui.impl.wsdl.WsdlTestSuite");
        }

        public String getScript() {
            return ((WsdlTestSuitePro) getModelItem()).getOnReportScript();
        }

        public void setScript(String text) {
            ((WsdlTestSuitePro) getModelItem()).setOnReportScript(text);
        }

        public Action getRunAction() {
            return null;
        }
    }

    /**
     * Shared base for setup and teardown script models; registers the types of the variables those
     * scripts can use, including the suite runner and its context.
     */
    private abstract class ScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        public ScriptGroovyEditorModel(String title) {
            super(ProWsdlTestSuiteDesktopPanel.this.getModelItem(), title);

            setKeywordType("virtRunner", ReadyApiVirtRunner.class.getName());
            setKeywordType("log", Logger.class.getName());
            setKeywordType("runner", TestSuiteRunner.class.getName());
            setKeywordType("context", TestSuiteRunContext.class.getName());
            setKeywordType("testSuite", WsdlTestSuite.class.getName());
        }
    }

    /**
     * Edits the suite setup script.
     */
    private class SetupScriptGroovyEditorModel extends ScriptGroovyEditorModel {
        public SetupScriptGroovyEditorModel() {
            super("Setup");
        }

        public String getScript() {
            return ProWsdlTestSuiteDesktopPanel.this.getModelItem().getSetupScript();
        }

        public void setScript(String text) {
            ProWsdlTestSuiteDesktopPanel.this.getModelItem().setSetupScript(text);
        }

        /**
         * Runs the setup script against a MockTestSuiteRunner and its context, the same way the
         * teardown model does; errors go to a dialog.
         */
        public Action createRunAction() {
            return new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        MockTestSuiteRunner mockRunner = new MockTestSuiteRunner(
                                ProWsdlTestSuiteDesktopPanel.this.getModelItem());
                        ProWsdlTestSuiteDesktopPanel.this.getModelItem()
                                .runSetupScript(mockRunner.getRunContext(), mockRunner);
                    } catch (Exception e1) {
                        UISupport.showErrorMessage(e1);
                    }
                }
            };
        }
    }

    /**
     * Receives suite-level callbacks and, for each test case while it runs, step-level callbacks,
     * and turns them into panel updates and event bus messages.
     */
    private class InternalTestSuiteRunListener extends TestRunListenerAdapter implements TestSuiteRunListener {
        private int finishCount;
        /**
         * 1-based number of the next step result posted for the current test case; reset after
         * each test case.
         */
        private int stepCounter = 1;

        /**
         * Locks the panel, resets list and badge, and posts a suite start message with the start
         * time and whether the run is parallel.
         */
        public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
            ProWsdlTestSuiteDesktopPanel.this.beforeRun();
            testCaseList.reset();
            badgeProgressBar.reset();
            finishCount = 0;
            TestSuite suite = testRunner.getTestSuite();
            Date timeStamp = new Date();
            boolean isParallel = getModelItem().getRunType() == TestSuite.TestSuiteRunType.PARALLEL;
            eventBus.post(new TestRunStartedMessage(suite,
                    "Test Suite [" + suite.getName() + "] started at " + DateUtil.formatExtraFull(timeStamp),
                    true, isParallel, true, getModelItem(), timeStamp.getTime()));
            badgeProgressBar.updateBadgeTextAndStatus("Running " + getModelItem().getName(), testRunner.getStatus());

        }

        /**
         * Reports the suite outcome: a cancel posts a failure message flagged as cancelled, a
         * failure posts one built from reason and error, and any other status posts a stop message
         * with the run's execution id. A history diff follows only when test history is on and the
         * database schema is compatible.
         */
        public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
            ProWsdlTestSuiteDesktopPanel.this.afterRun((WsdlTestSuiteRunner) testRunner);
            WsdlTestSuiteRunner wsdlRunner = (WsdlTestSuiteRunner) testRunner;
            String testSuiteName = testRunner.getTestRunnable().getName();
            TestSuite testSuite = wsdlRunner.getTestSuite();
            long timeTaken = wsdlRunner.getTimeTaken();
            if (testRunner.getStatus() == TestRunner.Status.CANCELED) {
                eventBus.post(new TestRunFailedMessage("Test Suite [" + testSuiteName + "] canceled ["
                        + testRunner.getReason() + "], time taken = " + timeTaken, getModelItem(), testSuite, timeTaken,
                        true));
            } else if (testRunner.getStatus() == TestRunner.Status.FAILED) {
                // Reason and error are joined with a colon, for example reason "Timeout" and error
                // "E" give "Timeout:E"; with no reason only the error is used.
                String msg = wsdlRunner.getReason();
                if (wsdlRunner.getError() != null) {
                    if (msg != null) {
                        msg += ":";
                    }

                    msg = (msg == null ? "" : msg) + wsdlRunner.getError();
                }
                eventBus.post(new TestRunFailedMessage("Test Suite [" + testSuiteName + "] failed [" + msg + "], time taken = " + timeTaken,
                        getModelItem(), testSuite, timeTaken, false));
            } else {
                eventBus.post(
                        new TestRunStoppedMessage("Test Suite [" + testSuiteName + "] finished with status [" + testRunner.getStatus()
                                + "], time taken = " + timeTaken, getModelItem(), testRunner.getRunContext().getExecutionId(),
                                testSuite, timeTaken));
            }
            if (TestHistory.isEnabled() && versionChecker.isCompatibleWithSchema()) {
                sendAfterTestRunMessage();
            }
        }

        /**
         * Compares the latest stored run of the suite with its baseline and posts the differences,
         * along with whether a baseline exists at all.
         */
        private void sendAfterTestRunMessage() {
            TestSuiteRun latestRun = runsProvider.getLatestRun(getModelItem());
            TestSuiteRun baseline = runsProvider.getBaselineRun(getModelItem());

            List<ComparedTestStepResult> diffs = diffTool.produceDiff(latestRun, baseline);
            eventBus.post(new AfterTestRunMessage(getModelItem(), baseline != null, diffs, true));
        }

        /**
         * In parallel mode several test cases may start together, so the badge says "Starting"
         * rather than "Running". Registering this listener on the test case is what makes
         * afterStep receive its step results until afterTestCase removes it.
         */
        public void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase) {
            boolean isParallel = getModelItem().getRunType() == TestSuite.TestSuiteRunType.PARALLEL;
            if (!isParallel) {
                badgeProgressBar.updateBadgeTextAndStatus("Running " + testCase.getName(), testRunner.getStatus());
            } else {
                badgeProgressBar.updateBadgeTextAndStatus("Starting " + testCase.getName(), testRunner.getStatus());
            }
            String testCaseName = testCase.getName();
            Date timeStamp = new Date();
            eventBus.post(
                    new TestRunStartedMessage(testCase,
                            "Test Case [" + testCaseName + "] started at " + DateUtil.formatExtraFull(timeStamp), false,
                            isParallel, isParallel, getModelItem(), timeStamp.getTime()));
            testCase.addTestRunListener(this);
        }

        /**
         * Posts the test case outcome the same way afterRun does for the suite; on a normal finish
         * a neighbor update for the test case is also posted. The listener is then detached and
         * the step counter reset for the next test case.
         */
        public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext,
                TestCaseRunner testCaseRunner) {
            WsdlTestCaseRunner wsdlRunner = (WsdlTestCaseRunner) testCaseRunner;
            String testCaseName = testCaseRunner.getTestCase().getName();
            TestCase testCase = wsdlRunner.getTestCase();
            long timeTaken = wsdlRunner.getTimeTaken();
            if (wsdlRunner.getStatus() == TestRunner.Status.CANCELED) {
                eventBus.post(new TestRunFailedMessage("Test Case [" + testCaseName + "] canceled ["
                        + wsdlRunner.getReason() + "], time taken = " + timeTaken, getModelItem(), testCase, timeTaken, true));
            } else if (wsdlRunner.getStatus() == TestRunner.Status.FAILED) {
                String msg = wsdlRunner.getReason();
                if (wsdlRunner.getError() != null) {
                    if (msg != null) {
                        msg += ":";
                    }
                    msg = (msg == null ? "" : msg) + wsdlRunner.getError();
                }
                eventBus.post(new TestRunFailedMessage("Test Case [" + testCaseName + "] failed [" + msg + "], time taken = " + timeTaken, getModelItem(),
                        testCase, timeTaken, false));
            } else {
                eventBus.post(new TestRunStoppedMessage("Test Case [" + testCaseName + "] finished with status ["
                        + wsdlRunner.getStatus() + "], time taken = " + timeTaken, getModelItem(),
                        ((WsdlTestRunContext) wsdlRunner.getRunContext()).getExecutionId(), testCase, timeTaken));
                eventBus.post(new TestStepNeighborUpdateMessage(testCaseRunner.getTestCase(), getModelItem()));
            }
            testCaseRunner.getTestCase().removeTestRunListener(this);
            stepCounter = 1;
        }

        /**
         * Synchronized so the message post and counter increment stay paired when runner threads
         * call in together. Steps are not posted while the test case has a running load or
         * security test.
         */
        public synchronized void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext,
                TestStepResult stepResult) {
            if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testRunner.getTestCase()) ||
                    ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(testRunner.getTestCase())) {
                return;
            }
            eventBus.post(new TestRunTestStepResultMessage(stepResult, getModelItem(), stepCounter));
            ++stepCounter;
        }
    }

    /**
     * Bus handler for stop notifications; acts only on messages for this suite's id and puts the
     * run controls back to idle.
     */
    @Handler
    public void onTestSuiteStopNotification(TestModelItemStoppedMessage message) {
        if (getModelItem().getId().equals(message.getModuleItemId())) {
            setRunAndDebugActionEnabled(true);
            cancelAction.setEnabled(false);
        }
    }

    /**
     * Sets the filter's choices to the names of tags that at least one test case in the suite
     * carries, not all project tags; does nothing before the filter panel exists.
     */
    private void updateTagComboBox() {
        if (tagFilterPanel == null) {
            return;
        }

        Set<String> testCaseTagIds = getModelItem().getTestCaseList().stream()
                .flatMap(tc -> tc.getTagIds().stream())
                .collect(Collectors.toSet());

        Set<String> tags = getModelItem().getProject().matchTagsByIds(testCaseTagIds);

        tagFilterPanel.setTags(tags);
    }

    /**
     * Maps selected tag names to ids and applies them with the exclude and all-tags modes to the
     * suite; an empty selection is passed as null rather than as an empty set. The list and count
     * label are refreshed afterwards.
     */
    private void applyFilter(final TagFilterPanel.TagFilterModel tagFilterModel) {
        if (tagFilterPanel == null) {
            return;
        }

        WsdlTestSuite testSuite = getModelItem();
        Set<String> selected = tagFilterModel.getSelectedTags().isEmpty() ? null
                : tagFilterModel.getSelectedTags().stream().map(tag -> testSuite.getProject().getTagId(tag))
                        .collect(Collectors.toSet());

        testSuite.setFilter(selected, tagFilterModel.isExcludeMode(), tagFilterModel.isAllMode());
        testCaseList.updateTestCaseList();
        updateTestCaseCount();

        Analytics.trackAction(ReadyApiActions.FILTER_BY_TAG, "Source", "TestSuiteDesktopPanel",
                "ContainingAlltags", Boolean.toString(needAllTags));
    }

    /**
     * Counts the list's child components as displayed test cases; when filtering hides some, both
     * numbers are shown, for example 4 shown of 10 gives the label followed by "4 (10)", otherwise
     * just "10".
     */
    private void updateTestCaseCount() {
        int testCaseCount = getModelItem().getTestCaseCount();
        int shownTestCaseCount = testCaseList.getComponents().length;
        String labelText = messages.get("ProWsdlTestSuiteDesktopPanel.Label.TestCases");
        if (shownTestCaseCount == testCaseCount) {
            setTestCaseCountLabelText(String.format("%s %d", labelText, testCaseCount));
        } else {
            setTestCaseCountLabelText(
                    String.format("%s %d (%d)", labelText, shownTestCaseCount, testCaseCount));
        }
    }

    private void setTestCaseCountLabelText(String text) {
        testCaseCountLabel.setText(text);
        // The accessible name gets the same text so screen readers announce the current count.
        testCaseCountLabel.getAccessibleContext().setAccessibleName(text);
    }

    /**
     * Lets the superclass and the run views react to the tab change, then reports the selected
     * view.
     */
    protected void handleTabSelection(String viewName) {

        super.handleTabSelection(viewName);
        testRunViews.handleTabSelection(viewName);
        Analytics.trackAction(ReadyApiActions.SELECT_TEST_SUITE_VIEW, "Name", viewName,
                "TestSuiteViewName", viewName);
    }

    /**
     * The badge bar may not exist yet, since it is created in buildToolbar.
     */
    public void updatePanelUI() {
        if (badgeProgressBar != null) {
            badgeProgressBar.updateUIMode();
        }
        testCaseList.updateTestSuitesUI();

    }

    /**
     * Reacts to the list's "selectedTestCase" change by enabling tag assignment and delete only
     * when a test case is selected and updating the delete target; "displayedTestCaseCount"
     * changes refresh the count label.
     */
    private class TestCaseListPropertyChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("selectedTestCase")) {
                WsdlTestCase selectedTestCase = testCaseList.getSelectedTestCase();
                boolean isTestCaseSelected = selectedTestCase != null;
                assignTagsCombobox.setEnabled(isTestCaseSelected);
                removeTestCaseButton.setEnabled(isTestCaseSelected);
                testCaseTargetProvider.setTargetModelItem(selectedTestCase);
            }
            if (evt.getPropertyName().equals("displayedTestCaseCount")) {
                updateTestCaseCount();
            }
        }
    }

    private class InternalProjectTagListener implements ProjectTagListener {

        @Override
        public void tagAdded(String tagId) {
            // nothing to update when a tag is added
        }

        /**
         * Removing or renaming a tag changes the names the filter shows and which ids its selected
         * names map to, so the tag list is rebuilt and the filter reapplied.
         */
        @Override
        public void tagRemoved(String tagId) {
            updateTagComboBox();
            applyFilter(tagFilterPanel.getFilterModel());
        }

        @Override
        public void tagRenamed(String oldName, String newName) {
            updateTagComboBox();
            applyFilter(tagFilterPanel.getFilterModel());
        }

    }
}
