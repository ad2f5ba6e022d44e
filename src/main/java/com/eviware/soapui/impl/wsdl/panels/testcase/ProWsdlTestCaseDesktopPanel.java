/*
 * Builds the editor panel for one test case: a run toolbar, a list of test steps with a toolbar
 * that inserts steps of each registered type, inspector tabs for description, properties, scripts
 * and report settings, and tabs for run history, coverage, requirements, step-by-step runs and
 * test on demand. Runs start through runModelItem or the toolbar actions, which pass a property
 * map to the model item's run method and keep the returned runner. InternalTestRunListener then
 * drives the UI: it disables controls on start, selects the running step, posts start, step and
 * outcome messages on the event bus, and either restarts the run when looping or restores the
 * controls through afterRun. The runner and canceled fields are shared by the actions, that
 * listener and onClose. initialize must run before the panel is used, and onClose detaches the
 * model, project and monitor listeners the panel added and releases its child components.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.support.ProFeatureHint;
import com.eviware.soapui.impl.support.ProFeatureHintTestRunListener;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.panels.project.RequirementsPanel;
import com.eviware.soapui.impl.wsdl.panels.support.BadgeBarTestCaseAdapter;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.testcase.actions.SetCredentialsAction;
import com.eviware.soapui.impl.wsdl.panels.testcase.actions.SetEndpointAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.support.AbstractTestCaseRunner;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.impl.wsdl.testcase.ServiceVDependencyChecker;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ProPlaceholderStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentChangeListener;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.monitor.support.TestMonitorListenerAdapter;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ModelItemReportProvider;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.junit.JUnitSubReport;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JFocusableComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.dnd.JListDragAndDropable;
import com.eviware.soapui.support.dnd.SoapUIDragAndDropHandler;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.ComponentBag;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.eviware.soapui.support.walkthrough.WalkthroughUtils;
import com.eviware.soapui.tools.AbstractScriptDebugger;
import com.eviware.soapui.tools.DebugSupport;
import com.eviware.soapui.tools.history.ComparedTestStepResult;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.support.KeySensitiveModelItemTabViewDesktopPanel;
import com.welvitro.functional.actions.toolbar.notification.TestModelItemStoppedMessage;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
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
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.link.SBLink;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;
import com.welvitro.ready.ui.dialogs.AddMCTestStepDialog;
import com.welvitro.ready.ui.panel.RunnableDesktopPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.ready.util.ui.LazyInitialization;
import com.welvitro.ready.util.ui.LazyInitializationComponent;
import com.welvitro.soapui.ui.components.popupmenu.AddTestStepPopupMenu;
import com.welvitro.soapui.ui.dialogs.AddRestRequestTestStepDialog;
import com.welvitro.soapui.ui.dialogs.AddSoapRequestTestStepDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;

public class ProWsdlTestCaseDesktopPanel extends KeySensitiveModelItemTabViewDesktopPanel<WsdlTestCase> implements
        RunnableDesktopPanel<TestCase>, TransactionLogPanel {
    /**
     * Tab titles registered in addTabs; handleTabSelection compares the selected title against the
     * same constants, so both sides stay in step when one is renamed.
     */
    private static final String TESTSTEPS_VIEW = "Test Steps";
    private static final String COVERAGE_VIEW = "Coverage";
    private static final String REQUIREMENTS_VIEW = "Requirements";
    private static final String DEBUGGING_VIEW = "Step-by-Step Run";
    private static final String TESTONDEMAND_VIEW = "Test On Demand";

    /**
     * Adapts the step JList for the drag and drop handler by mapping between list rows and the
     * model items shown in them.
     */
    public static class ModelItemListDragAndDropable extends JListDragAndDropable<JList> {

        public ModelItemListDragAndDropable(JList list, WsdlTestCase testCase) {
            super(list, testCase);
        }

        /**
         * Casts the list element directly, so every element of the step list model must be a
         * ModelItem.
         */
        public ModelItem getModelItemAtRow(int row) {
            return (ModelItem) getList().getModel().getElementAt(row);
        }

        /**
         * Linear search by identity, not equals; returns -1 when the item is not in the list. With
         * three steps shown, asking for the second step's object returns 1.
         */
        public int getModelItemRow(ModelItem modelItem) {
            ListModel model = getList().getModel();
            for (int c = 0; c < model.getSize(); c++) {
                if (model.getElementAt(c) == modelItem) {
                    return c;
                }
            }

            return -1;
        }

        @Override
        public Component getRenderer(ModelItem modelItem) {
            // Builds the drag image from the list's own cell renderer, passing selected and
            // focused as true, so the dragged item looks like a selected row.
            return getList().getCellRenderer().getListCellRendererComponent(getList(), modelItem,
                    getModelItemRow(modelItem), true, true);
        }

        public void setDragInfo(String dropInfo) {
            // Null and empty drop text are both turned into null, so callers can pass an empty
            // string to clear the drag hint.
            super.setDragInfo((dropInfo != null && !dropInfo.isEmpty()) ? dropInfo : null);
        }
    }

    /**
     * Display names of step types that need a valid licence; makeDescription compares each
     * factory's step name against this list to pick the button tooltip.
     */
    private static final List<String> PRO_TEST_STEP_NAMES = Arrays.asList("XML-RPC", "Data Source", "Data Source Loop",
            "Data Sink", "DataGen", "Assertion", "Send Mail", "File Wait", "Property Wait", "Create File",
            "TestComplete Integration");
    /**
     * Suffix appended to the header label text to form the accessible name of the badge progress
     * bar.
     */
    private static final String TOTAL_NO_OF_TEST_CASES = " total no. of test cases";
    /**
     * The Query and Mutation step names are swapped for the short accessible names GQLQ and GQLM
     * on their toolbar buttons; every other step button uses its step name as is.
     */
    private static final String GRAPH_QL_QUERY = "GraphQL Query";
    private static final String GQLQ = "GQLQ";
    private static final String GRAPH_QL_MUTATION = "GraphQL Mutation";
    private static final String GQLM = "GQLM";

    private static final MessageSupport messages = MessageSupport.getMessages(ProWsdlTestCaseDesktopPanel.class);

    private JButton exportReportButton;
    private RequirementsPanel projectRequirementsPanel;
    private TestCaseDebuggingPanel debuggingPanel;
    private ProjectCoverage coverage;
    private EnableableCoveragePanel coveragePanel;
    private CoverageTestRunListener coverageTestRunListener;
    private GroovyEditorComponent reportScriptGroovyEditor;
    private PropertyHolderTable reportParametersTable;
    private ProjectListener projectListener;
    private EnvironmentSwitchListener environmentSwitchListener;
    private SchemaVersionChecker versionChecker;
    /**
     * Set by cancel and by the cancel toolbar action, cleared only by runModelItem. runTestCase
     * and the loop restart in InternalTestRunListener read it, so a cancel stops looping even if a
     * restart was already queued.
     */
    public boolean canceled;
    protected SBTextArea descriptionArea;
    protected TestOnDemandPanel testOnDemandPanel;
    private JTestStepList testStepList;
    private CallToActionPanelHelper callToActionPanelHelper;

    protected JTestStepList getTestStepList() {
        return testStepList;
    }

    /**
     * Single listener instance that drives the UI through each run; added in initialize and
     * removed in onClose.
     */
    private InternalTestRunListener testRunListener = new InternalTestRunListener();
    private JButton runButton;

    /**
     * Chooses between the real debug action and the plain virtual one once, when the panel is
     * created, depending on whether script debugging is supported.
     */
    private AbstractAction runWithDebugAction = DebugSupport.isDebugSupported() ? new DebugTestCaseAction()
            : new DebugTestCaseActionVirtual();
    private JButton cancelButton;
    /**
     * The runner of the run in progress, or null between runs; set by runTestCase, adopted by the
     * run listener when still null, and cleared when a run ends.
     */
    private TestCaseRunner runner;
    private JButton setEndpointButton;
    private JButton setCredentialsButton;
    private JButton optionsButton;
    /**
     * Group of components enabled and disabled together by setRunningState: the run, options,
     * cancel, credentials and endpoint buttons plus the step list.
     */
    private ComponentBag stateDependantComponents = new ComponentBag();

    private JToggleButton loopButton;
    private InternalTestMonitorListener testMonitorListener;
    private PropertyHolderTable propertiesTable;
    private JInspectorPanel testStepListInspectorPanel;

    private JButton createLoadTestButton;
    private JButton createSecurityTestButton;
    private JInspectorPanel inspectorPanel;
    private WsdlTestCase testCase;
    private JXToolBar toolBar;
    private ReadyApiEventBus eventBus;
    private LatestRunsProvider runsProvider;
    private TestRunDiffTool diffTool;
    private BadgeBarTestCaseAdapter badgeProgressBar;
    private PropertyChangeListener testCaseListener;
    private LazyInitializationComponent coverageTab;
    private LazyInitializationComponent requirementsTab;
    private LazyInitializationComponent debuggingTab;
    private TestRunViews testRunViews;
    private SoapUIProViewFactory viewFactory;

    /**
     * Supplies the report used by the export button and by RunTestCaseAction; onClose hands it
     * back through releaseReport.
     */
    private final ModelItemReportProvider modelItemReportProvider;
    /**
     * Stays null unless a trial licence exists and the assertions hint is enabled; initialize only
     * adds the hint run listener when it is set.
     */
    private TestCaseHintComponent hint;
    private ProFeatureHintTestRunListener hintTestRunListener;
    private JPanel footer;
    private JButton dataSourceTestStepButton;
    /**
     * Kept as fields so onClose can release the setup and teardown editors, and only those that
     * were actually built.
     */
    private LazyInitialization<GroovyEditorComponent> setupGroovyEditor;
    private LazyInitialization<GroovyEditorComponent> tearDownGroovyEditor;

    public ProWsdlTestCaseDesktopPanel(WsdlTestCase testCase, ReadyApiEventBus eventBus,
            LatestRunsProvider runsProvider, TestRunDiffTool diffTool, SchemaVersionChecker versionChecker,
            SoapUIProViewFactory viewFactory, ModelItemReportProvider modelItemReportProvider) {
        // Only stores collaborators and prepares layout; the UI itself is built later in
        // initialize. Registering with the injected bus here lets the @Handler methods receive
        // messages from it.
        super(testCase);

        // The debug action starts enabled only if the test case reports a debuggable step;
        // testStepPropertyChanged keeps this in step afterwards.
        runWithDebugAction.setEnabled(testCase.isDebugActionAvailable());
        this.eventBus = eventBus;
        this.diffTool = diffTool;
        this.runsProvider = runsProvider;
        this.versionChecker = versionChecker;
        this.viewFactory = viewFactory;
        this.modelItemReportProvider = modelItemReportProvider;
        eventBus.register(this);
        MigLayout layout = (MigLayout) getLayout();
        // MigLayout hidemode 2 makes hidden components take no size, and wrap puts each added
        // component on its own row.
        layout.setLayoutConstraints("hidemode 2, wrap");

        if (hasTrialLicense() && ProFeatureHint.ASSERTIONS_FOR_TEST_CASE.isEnabled()) {
            hint = new TestCaseHintComponent((ModelItem) testCase);

        }
    }

    /**
     * Checks the licence manager of the licensed module for a trial licence; used only to decide
     * whether the assertions hint is shown.
     */
    private boolean hasTrialLicense() {
        return LicenseUtil.trialLicenseExists(StaticLicenseFacade.getLicenseManager(LicensedModule.SoapUIPro));
    }

    @Override
    public void initialize() {
        // Registers with the global event bus as well; release unregisters from that bus.
        EventBus.getEventBus().register(this);
        testCase = getModelItem();
        testRunViews = viewFactory.createTestRunViews(testCase, viewFactory);
        // Must come before setRunningState and the cancel button logic below, because those use
        // the buttons and step list built here.
        buildDesktopPanelUI();

        setPreferredSize(new Dimension(400, 550));
        setRunningState();
        if (cancelButton != null) {
            // When a load or security test on this test case is running, setRunningState has
            // already disabled the controls, so nothing changes here. Otherwise, if the test case
            // itself is already running, as when the panel is opened mid-run, run and debug are
            // disabled and cancel stays usable; if nothing runs, cancel is disabled.
            if (!ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(getModelItem())
                    && !ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(getModelItem())) {
                if (ApplicationEnvironment.getTestMonitor().hasRunningTestModelItem(getModelItem().getId())) {
                    setRunAndDebugButtonEnabled(false);
                } else {
                    cancelButton.setEnabled(false);
                }
            }
        }

        testCase.addTestRunListener(testRunListener);
        testMonitorListener = new InternalTestMonitorListener();
        ApplicationEnvironment.getTestMonitor().addTestMonitorListener(testMonitorListener);
        DragSource dragSource = DragSource.getDefaultDragSource();
        // Lets steps be dragged out of the step list with copy or move gestures, using the list
        // adapter above to map rows to model items.
        SoapUIDragAndDropHandler dragAndDropHandler = new SoapUIDragAndDropHandler(new ModelItemListDragAndDropable(
                getTestStepList().getTestStepList(), testCase), DnDConstants.ACTION_COPY_OR_MOVE);
        dragSource.createDefaultDragGestureRecognizer(getTestStepList().getTestStepList(),
                DnDConstants.ACTION_COPY_OR_MOVE, dragAndDropHandler);

        // The hint listener exists only when the constructor created a hint; onClose removes it
        // under the same null check.
        if (hint != null) {
            hintTestRunListener = new ProFeatureHintTestRunListener(hint);
            testCase.addTestRunListener(hintTestRunListener);
        }
    }

    @Handler
    public void testStepPropertyChanged(DebuggableTestStepUpdateMessage message) {
        runWithDebugAction.setEnabled(testCase.isDebugActionAvailable());

    }

    /**
     * Debug is enabled only when both the caller asks for it and the test case has a debuggable
     * step. For example, passing true for a test case with no debuggable steps enables run but
     * leaves debug off.
     */
    public void setRunAndDebugButtonEnabled(boolean enabled) {
        runButton.setEnabled(enabled);
        runWithDebugAction.setEnabled(enabled && testCase.isDebugActionAvailable());
    }

    @Override
    protected Component buildToolbar() {
        toolBar = UISupport.createToolbar();
        toolBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        runButton = UISupport.createToolbarButton(new RunTestCaseAction());
        optionsButton = UISupport.createToolbarButton(
                SwingActionDelegate.createDelegate("TestCaseOptionsAction", getModelItem(), null, "/options.svg"));
        // The options button shows only its icon.
        optionsButton.setText(null);

        cancelButton = UISupport.createToolbarButton(new CancelRunTestCaseAction(), false);
        loopButton = new JToggleButton(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/loop.svg")));
        loopButton.putClientProperty("JButton.buttonType", "toolBarButton");
        loopButton.setToolTipText("Loop Test Case continuously");
        loopButton.addActionListener(e -> {
            Analytics.trackAction(ReadyApiActions.LOOP_TEST_CASE, "Selected",
                    String.valueOf(loopButton.isSelected()));
        });
        setCredentialsButton = UISupport.createToolbarButton(new SetCredentialsAction(getModelItem()));
        setEndpointButton = UISupport.createToolbarButton(new SetEndpointAction(getModelItem()));

        // These five buttons are switched together with the step list by setRunningState whenever
        // a load or security test starts or stops.
        stateDependantComponents.add(runButton);
        stateDependantComponents.add(optionsButton);
        stateDependantComponents.add(cancelButton);
        stateDependantComponents.add(setCredentialsButton);
        stateDependantComponents.add(setEndpointButton);

        // Each delegate carries an analytics parameter naming this toolbar as the source of the
        // new load or security test.
        SwingActionDelegate createLoadTestDelegate = SwingActionDelegate.createDelegate(
                "AddNewLoadTestFromTestCaseAction", getModelItem(), null, "/load_test.svg");
        createLoadTestDelegate.getMapping().setParam(ReadyApiActions.CREATE_LOAD_TEST_FROM_TEST_TOOLBAR);
        createLoadTestButton = UISupport.createToolbarButton(createLoadTestDelegate);
        SwingActionDelegate createSecurityTestDelegate = SwingActionDelegate.createDelegate(
                "AddNewSecurityTestAction", getModelItem(), null, "/security_test.svg");
        createSecurityTestDelegate.getMapping().setParam(ReadyApiActions.CREATE_SECURITY_TEST_FROM_TEST_TOOLBAR);
        createSecurityTestButton = UISupport.createToolbarButton(createSecurityTestDelegate);

        addToolbarActions(toolBar);

        JButton showOnlineHelpButton = UISupport.createToolbarButton(new ShowOnlineHelpAction("/soapui/ui/case.html#teststeps"));
        showOnlineHelpButton.setIcon(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/online_help_toolbar.svg")));
        toolBar.add(showOnlineHelpButton);

        WsdlTestCase testCase = getModelItem();
        badgeProgressBar = new BadgeBarTestCaseAdapter(testCase);
        // Screen readers announce the progress bar as the header label text followed by the total
        // test case count suffix.
        badgeProgressBar.getAccessibleContext().setAccessibleName(this.headerLabelText + TOTAL_NO_OF_TEST_CASES);

        // Two columns: the toolbar at its natural width, an 8-pixel gap, then the badge bar
        // filling the rest; the single row is fixed at 32 pixels high.
        JPanel toolBarPanel = new SBPanel(new MigLayout("", "0[]8[grow, fill]0", "0[32!]0"));
        toolBarPanel.add(toolBar);
        toolBarPanel.add(badgeProgressBar);

        return toolBarPanel;
    }

    protected void buildDesktopPanelUI() {
        // buildContent runs first so that the step list inspector, the lazy tabs and the test on
        // demand panel that addTabs registers already exist by the time the inherited build step
        // runs.
        buildContent();
        super.buildDesktopPanelUI();

        inspectorPanel = JInspectorPanelFactory.build(getTabbedPane());
        // The inspector panel wraps the whole tabbed pane; the divider starts at 70% of the
        // height.
        inspectorPanel.setDefaultDividerLocation(0.7F);
        add(inspectorPanel.getComponent(), "push");
        // Opens the Description inspector of the step list straight away when the test case has a
        // non-blank description and the show-descriptions setting is on; the name matches the
        // inspector added in addEditorsTabs.
        if (StringUtils.isNotBlank(getModelItem().getDescription())
                && getModelItem().getSettings().getBoolean(UISettings.SHOW_DESCRIPTIONS)) {
            testStepListInspectorPanel.setCurrentInspector("Description");
        }
        JComponent footer = buildFooter();
        footer.setBorder(BorderFactory.createEmptyBorder(0, 16, 8, 0));
        add(footer, BorderLayout.SOUTH);
    }

    protected MigLayout desktopPanelLayout() {
        // One column with 8-pixel side padding that fills the width; the last row grows to take
        // the remaining height.
        return new MigLayout("wrap, hidemode 1", "8[grow, fill]8", "16[]8[]0[]0[grow, fill]12");
    }

    protected MigLayout headerPanelLayout() {
        return new MigLayout("wrap", "8[grow, fill]8", "0[]16[]12[]12");
    }

    protected Border createLeftMatteBorder() {
        return BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalStyles.defaultBorderColor());
    }

    protected JPanel buildSecondHeaderPanel() {
        // Returns null; no second header panel, view container or spacing panel is built by this
        // panel.
        return null;
    }

    protected Component buildViewContainer() {
        return null;
    }

    protected JPanel buildSpacingPanel() {
        return null;
    }

    /**
     * Footer holding only an external help link about test steps, with its text taken from the
     * message bundle.
     */
    private JComponent buildFooter()
    {
        return UISupport.createExternalSBLink( "/soapui/steps/index.html", messages.get("ProWsdlTestCaseDesktopPanel.Form.LearnAbout"));
    }

    private void buildContent() {
        // The step list and its toolbar become the main component of an inspector panel, to which
        // addEditorsTabs later attaches the description, property and script inspectors.
        testStepListInspectorPanel = JInspectorPanelFactory.build(buildTestStepList());

        // Coverage, requirements and debugging views are wrapped lazily, so their builders,
        // licence checks and listeners run only when the component is first requested. Until then
        // coverage, coveragePanel and debuggingPanel stay null, which is why the run code checks
        // them.
        coverageTab = new LazyInitializationComponent() {

            @Override
            protected Component initialize() {
                return buildCoveragePanel();
            }
        };
        requirementsTab = new LazyInitializationComponent() {

            @Override
            protected Component initialize() {
                return buildRequirementsPanel();
            }
        };
        debuggingTab = new LazyInitializationComponent() {

            @Override
            protected Component initialize() {
                return buildDebuggingPanel();
            }
        };

        // The test on demand panel is built eagerly because addTabs and handleTabSelection use the
        // field directly.
        buildTestOnDemandPanel();

        addEditorsTabs(testStepListInspectorPanel);
    }

    protected JComponent buildTestStepList() {
        // Layout is a rounded bordered panel holding the step-type toolbar at the top and, below a
        // separator, the call-to-action helper that wraps the step list.
        JPanel wrapper = new SBPanel(new BorderLayout());
        wrapper.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));

        JPanel p = new SBPanel(new BorderLayout());
        RoundedCornerBorder roundedBorder = new RoundedCornerBorder(GlobalStyles.defaultBorderColor(), 8);
        roundedBorder.setBorderInsets(16);
        p.setBorder(roundedBorder);
        p.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                super.componentResized(e);
                // Shows the data source walkthrough slide at most once: the setting is switched
                // off before the slide is queued, so later resizes skip it. It waits until the
                // data source button exists and the walkthrough allows a slide.
                if (ApplicationEnvironment.getSettings().getBoolean(UISettings.SHOW_DATASOURCE_HINT)
                        && WalkthroughUtils.canShowFeatureSlide()) {
                    if (dataSourceTestStepButton != null) {
                        ApplicationEnvironment.getSettings().setBoolean(UISettings.SHOW_DATASOURCE_HINT, false);
                        SwingUtilities.invokeLater(
                                () -> FeatureSlide.showFeatureForComponent(WalkthroughFeature.DATASOURCE_ON_TOOLBAR,
                                        dataSourceTestStepButton));
                    }
                }
            }
        });
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Factories are sorted by their order value; for orders 10, 5 and 20 the buttons appear as
        // 5, 10, 20. The stream sort is stable, so equal orders keep registry order.
        WsdlTestStepFactory[] factories = WsdlTestStepRegistry.getInstance().getFactories();
        factories = Arrays.stream(factories)
                .sorted(Comparator.comparingInt(WsdlTestStepFactory::getOrder))
                .toArray(WsdlTestStepFactory[]::new);

        for (WsdlTestStepFactory factory : factories) {
            JButton testStepButton = UISupport.createToolbarButton(new AddWsdlTestStepAction(factory));
            final String testStepName = factory.getTestStepName();
            String accessibleName;
            if (GRAPH_QL_QUERY.equals(testStepName)) {
                accessibleName = GQLQ;
            } else if (GRAPH_QL_MUTATION.equals(testStepName)) {
                accessibleName = GQLM;
            } else {
                accessibleName = testStepName;
            }
            testStepButton.getAccessibleContext().setAccessibleName(accessibleName);
            // Placeholder factories still get a button, but it is disabled.
            if (factory instanceof ProPlaceholderStepFactory) {
                testStepButton.setEnabled(false);
            }

            final String type = factory.getType();

            // The integration step is separated from the buttons before it; the types checked
            // below instead get a separator after their button, closing a group.
            if ("tcintegrationteststep".equals(type)) {
                toolbar.addSeparator();
            }

            UISupport.setFocusOnBorderLessButton(testStepButton);
            toolbar.addFixed(testStepButton);
            // Kept so the resize listener above can anchor the data source walkthrough slide to
            // this button.
            if (type.equals("datasource")) {
                dataSourceTestStepButton = testStepButton;
            }
            if ("propertyWaitTestStep".equals(type) || "fileWaitTestStep".equals(type)
                    || "datasourceloop".equals(type) || "calltestcase".equals(type) ||
                    "assertionteststep".equals(type) || "WebHookTestStep".equals(type) ||
                    "ftp".equals(type)) {
                toolbar.addSeparator();
            }

        }

        p.add(toolbar, BorderLayout.NORTH);

        wrapper.add(p, BorderLayout.CENTER);

        JPanel bottomPanel = new SBPanel(new BorderLayout());
        JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        separator.setOpaque(true);
        separator.setBorder(BorderFactory.createEmptyBorder(16, 0, 8, 0));
        bottomPanel.add(separator, BorderLayout.NORTH);

        // The step list joins the state-dependent group so it is disabled while a load or security
        // test runs on this test case.
        testStepList = new JTestStepList(getModelItem());
        stateDependantComponents.add(testStepList);

        // The helper shows either a call-to-action with an add button or the step list;
        // updateCTAState picks which.
        callToActionPanelHelper = new CallToActionPanelHelper(messages.get("ProWsdlTestCaseDesktopPanel.CTA.Text"),
                new AddTestStepAction(), messages.get("ProWsdlTestCaseDesktopPanel.CTA.ButtonText"), testStepList);

        updateCTAState();
        bottomPanel.add(callToActionPanelHelper.getComponent(), BorderLayout.CENTER);

        p.add(bottomPanel, BorderLayout.CENTER);

        // Re-evaluates the call-to-action whenever the testSteps property of the test case
        // changes; onClose removes this listener.
        testCaseListener = evt -> updateCTAState();

        testCase.addPropertyChangeListener("testSteps", testCaseListener);

        return wrapper;
    }

    private void updateCTAState() {
        // Shows the step list when the test case has at least one step and the call-to-action when
        // it has none.
        callToActionPanelHelper.showContentPanel(!testCase.getTestStepList().isEmpty());
    }

    @Override
    protected boolean release() {
        EventBus.getEventBus().unregister(this);

        return super.release();
    }

    /**
     * Entry point for a fresh run from the run and debug actions; canceled is reset here, so a
     * cancel from an earlier run does not block this one.
     */
    public void runModelItem(boolean debugScripts) {

        getInitializer().needInitialize();

        canceled = false;
        runTestCase(debugScripts);
    }

    public void cancel() {
        // Cancels with a null reason; the cancel toolbar action passes its own reason instead.
        // canceled is set even with no runner so a queued loop restart still stops.
        if (runner != null) {
            runner.cancel(null);
        }

        canceled = true;
    }

    public JComponent getToolBar() {
        return toolBar;
    }

    public JProgressBar getProgressPanel() {
        return badgeProgressBar;
    }

    /**
     * Also called directly by the loop restart, which bypasses runModelItem, so a cancel made
     * while the restart was queued is caught by the canceled check below; that branch restores the
     * controls the way afterRun does and starts nothing.
     */
    protected void runTestCase(boolean debugScripts) {
        if (exportReportButton != null) {
            exportReportButton.setEnabled(false);
        }
        if (canceled) {
            if (exportReportButton != null) {
                exportReportButton.setEnabled(true);
            }
            setRunAndDebugButtonEnabled(true);
            cancelButton.setEnabled(false);
            testStepList.setEnabled(true);
            return;
        }

        StringToObjectMap properties = new StringToObjectMap();
        // Interactive marks the run as started from the UI; system info is added only when the
        // test case asks for system headers.
        properties.put("Interactive", Boolean.TRUE);

        if (getModelItem().getAddSystemHeaders()) {
            addSystemInfoTo(properties);
        }

        // Coverage data is requested only once the coverage tab has been built and coverage is
        // switched on there.
        if (coveragePanel != null && coveragePanel.isCoverageEnabled()) {
            properties.put("RunWithCoverage", Boolean.TRUE);
        }
        // Idle cached HTTP clients are cleared before each run, including each loop restart.
        HttpClientSupport.clearIdleCashedClients();
        runner = getModelItem().run(properties, true, debugScripts);
    }

    protected void beforeRun() {
        // Coverage is cleared at the start of every run, so the coverage panel shows results of
        // the latest run only.
        UISupport.notifyOfTestStarted(getModelItem());
        if (coverage != null) {
            coverage.clear();
        }
    }

    protected void afterRun() {
        // Restores every control disabled during the run: export, run and debug back on, cancel
        // off, step list enabled, then the stop notification.
        if (coveragePanel != null) {
            coveragePanel.update();
        }
        if (exportReportButton != null) {
            exportReportButton.setEnabled(true);
        }

        setRunAndDebugButtonEnabled(true);
        cancelButton.setEnabled(false);
        testStepList.setEnabled(true);

        UISupport.notifyOfTestStopped(getModelItem());
    }

    protected String makeDescription(WsdlTestStepFactory factory) {
        // Tooltip for a step button. A name in the licensed list without a valid licence gives the
        // licence prompt text; otherwise, for a factory named Property Transfer, the text is
        // "Create a new Property Transfer Test Step".
        if (PRO_TEST_STEP_NAMES.contains(factory.getTestStepName())
                && !StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            return "This test step requires a license. Click to update license.";
        } else {
            return "Create a new " + factory.getTestStepName() + " Test Step";
        }
    }

    protected JPanel buildDescriptionPanel() {
        JPanel panel = new SBPanel(new BorderLayout());

        descriptionArea = SBTextAreaFactory.createTextAreaWithText(getModelItem().getDescription()).build();
        // Each edit writes the whole text back to the model item, so the description is saved as
        // typed with no explicit apply step.
        descriptionArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                getModelItem().setDescription(descriptionArea.getText());
            }
        });

        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(new CommonJScrollPane(descriptionArea), BorderLayout.CENTER);
        UISupport.addTitledBorder(panel, "Test Case Description");

        return panel;
    }

    protected JComponent buildPropertiesPanel() {
        JPanel panel = new SBPanel(new BorderLayout());

        propertiesTable = buildPropertiesTable();
        panel.add(propertiesTable, BorderLayout.CENTER);

        return panel;
    }

    protected PropertyHolderTable buildPropertiesTable() {
        return new PropertyHolderTable(getModelItem());
    }

    protected void addEditorsTabs(JInspectorPanel inspectorPanel) {

        // Attaches inspectors in display order: description, properties, setup and teardown
        // scripts, report script and report parameters. The Description name must match the one
        // opened in buildDesktopPanelUI.
        inspectorPanel.addInspector(new JFocusableComponentInspector(buildDescriptionPanel(), descriptionArea,
                "Description", "Test Case Description", true));
        inspectorPanel.addInspector(new JComponentInspector(buildPropertiesPanel(), "Properties",
                "Test Case level properties", true));
        addInspectors(inspectorPanel, "Test Case", new SetupScriptGroovyEditorModel(),
                "/soapui/scripts.html#setup-tear-down", new TearDownScriptGroovyEditorModel(),
                "/soapui/scripts.html#setup-tear-down");
        // The report script editor is built only when its inspector is first opened; its name
        // comes from the report script constant.
        inspectorPanel.addLazyInspector(new GroovyEditorInspector(new LazyInitialization<GroovyEditorComponent>() {
            @Override
            protected GroovyEditorComponent initialize() {
                return buildReportScriptPanel();
            }
        }, WsdlTestCasePro.REPORT_SCRIPT_NAME, "Script to run when generating Test Suite reports"));
        inspectorPanel
                .addInspector(new JComponentInspector(buildReportParametersPanel(), "Report parameters", "Report properties", true));
    }

    private JComponent buildReportParametersPanel() {
        final JPanel panel = new SBPanel(new BorderLayout());
        // Casts the model item to WsdlTestCasePro to reach its report parameters; onClose releases
        // this table.
        reportParametersTable = new PropertyHolderTable(((WsdlTestCasePro) getModelItem()).getReportParameters());

        panel.add(new CommonJScrollPane(reportParametersTable), BorderLayout.CENTER);

        return panel;
    }

    private GroovyEditorComponent buildReportScriptPanel() {
        // Held in a field so onClose can release the editor if it was built.
        reportScriptGroovyEditor = new GroovyEditorComponent(new ReportScriptGroovyEditorModel(), "/soapui/scripts.html#report");
        PropertyExpansionUI.addGetDataMenuItem(reportScriptGroovyEditor.getEditor(), getModelItem());
        return reportScriptGroovyEditor;
    }

    private JComponent buildCoveragePanel() {
        // Without a valid licence the tab shows a button that opens the licence entry action. With
        // one, it builds project coverage for this test case, registers the coverage run listener
        // and returns the panel; if creating any of these throws, the tab shows a failure label
        // and coverage stays unset or partly set.
        if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            CoverageConfig coverageConfig = new CoverageConfig(getModelItem());
            try {
                coverage = new ProjectCoverage(getModelItem().getTestSuite().getProject(), coverageConfig, true);
                coveragePanel = new EnableableCoveragePanel(null, coverage, true, "/testing/coverage/index.html",
                        "TestCase");
                coveragePanel.showAssertionTable();
                coverageTestRunListener = new CoverageTestRunListener();
                getModelItem().addTestRunListener(coverageTestRunListener);
                return coveragePanel;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return SBLabelFactory.createDefaultLabelNoUppercase("Failed to create Coverage Panel").build();
        } else {
            return SBButtonBuilder.createSecondaryButton()
                    .setAction(EnterMissingLicenseAction.getInstance())
                    .build();
        }
    }

    protected void addInspectors(JInspectorPanel panel, final String name, final GroovyEditorModel scriptSetupModel,
            final String setupHelpUrl, final GroovyEditorModel scriptTearDownModel, final String tearHelpUrl) {

        setupGroovyEditor = new LazyInitialization<GroovyEditorComponent>() {
            @Override
            protected GroovyEditorComponent initialize() {
                GroovyEditorComponent editor = new GroovyEditorComponent(scriptSetupModel, setupHelpUrl);
                PropertyExpansionUI.addGetDataMenuItem(editor.getEditor(), getModelItem());
                return editor;
            }
        };
        panel.addLazyInspector(
                new GroovyEditorInspector(setupGroovyEditor, "Setup Script", "Script to run before running a " + name));
        tearDownGroovyEditor = new LazyInitialization<GroovyEditorComponent>() {
            @Override
            protected GroovyEditorComponent initialize() {
                GroovyEditorComponent editor = new GroovyEditorComponent(scriptTearDownModel, tearHelpUrl);
                PropertyExpansionUI.addGetDataMenuItem(editor.getEditor(), getModelItem());
                return editor;
            }
        };
        panel.addLazyInspector(
                new GroovyEditorInspector(tearDownGroovyEditor, "TearDown Script", "Script to run after a " + name + " Run"));

    }

    private JComponent buildRequirementsPanel() {
        // Requirements need both a valid licence and a WsdlProjectPro project, since the project
        // is cast; without a licence the tab offers the licence entry button.
        if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            projectRequirementsPanel = new RequirementsPanel((WsdlProjectPro) getModelItem().getTestSuite().getProject(),
                    getModelItem());

            return projectRequirementsPanel;
        } else {
            return SBButtonBuilder.createSecondaryButton()
                    .setAction(EnterMissingLicenseAction.getInstance())
                    .build();
        }
    }

    private Component buildDebuggingPanel() {
        // Same licence gate as the other lazy tabs; the panel is kept so handleTabSelection can
        // activate it and onClose release it.
        if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            debuggingPanel = new TestCaseDebuggingPanel((WsdlTestCasePro) getModelItem());
            return debuggingPanel;
        } else {
            return SBButtonBuilder.createSecondaryButton().setAction(EnterMissingLicenseAction.getInstance()).build();
        }

    }

    protected void addToolbarActions(JXToolBar toolbar) {
        // Places the buttons built in buildToolbar with related gaps between them; the debug
        // button's enabled state comes from whether the test case has a debuggable step.
        toolbar.add(runButton);
        toolbar.addRelatedGap();
        toolbar.add(UISupport.createToolbarButton(runWithDebugAction, testCase.isDebugActionAvailable()));
        toolbar.addRelatedGap();
        toolbar.add(cancelButton);
        toolbar.addRelatedGap();
        toolbar.add(loopButton);
        toolbar.addRelatedGap();
        toolbar.add(setCredentialsButton);
        toolbar.addRelatedGap();
        toolbar.add(setEndpointButton);
        toolbar.addRelatedGap();
        toolbar.add(createLoadTestButton);
        toolbar.addRelatedGap();
        toolbar.add(createSecurityTestButton);
        toolbar.addRelatedGap();
        toolbar.add(optionsButton);
        toolbar.addRelatedGap();

        // The export button works on the report from the provider and records an analytics event
        // naming this panel as its source.
        ModelItemReport testCaseReport = modelItemReportProvider.getReport(getModelItem());
        exportReportButton = UISupport.createToolbarButton(new CreateReportAction(testCaseReport,
                LicensedModule.SoapUIPro));
        exportReportButton.addActionListener(
                e -> Analytics.trackAction(ReadyApiActions.OPEN_REPORT_DIALOG_SOAP, "Source", "TestCaseDesktopPanel"));
        toolbar.add(exportReportButton);

        toolbar.addRelatedGap();

        // Both project listeners are added only when the test suite has a project; the project is
        // cast to WsdlProjectPro. One updates the endpoint button on environment changes, the
        // other the credentials button.
        if (getModelItem().getTestSuite().getProject() != null) {
            WsdlProjectPro project = (WsdlProjectPro) getModelItem().getTestSuite().getProject();

            projectListener = new EnvironmentChangeListener(project, getSetEndpointButton());
            project.addProjectListener(projectListener);

            environmentSwitchListener = new EnvironmentSwitchListener();
            project.addProjectListener(environmentSwitchListener);
        }
    }

    /**
     * Returns false to keep the panel open. With canCancel, a running test asks the user first and
     * is cancelled only on consent; without it, a running debug-scripts run keeps the panel open
     * and any other running test is cancelled. afterRun is called right after cancelling so the
     * controls are reset at once.
     */
    public boolean onClose(boolean canCancel) {
        if (canCancel) {
            if (runner != null && runner.getStatus() == TestRunner.Status.RUNNING) {
                Boolean shouldCloseEditor = UISupport.confirm(
                        messages.get("ProWsdlTestCaseDesktopPanel.Editor.Close.Question"),
                        messages.get("ProWsdlTestCaseDesktopPanel.Editor.Close.Title"));
                if (!shouldCloseEditor) {
                    return false;
                }
                if (runner != null) {
                    runner.cancel(null);
                    afterRun();
                }
            }
        } else {
            if (runner != null && runner.getStatus() == TestRunner.Status.RUNNING) {
                if (runner.isDebugScripts()) {
                    return false;
                }
                runner.cancel(null);
                afterRun();

            }
        }
        // From here on the panel detaches its listeners and releases child components; each check
        // skips parts that were never built, such as lazy tabs never opened.
        if (exportReportButton != null) {
            UISupport.unregisterToolbarButton(exportReportButton);
        }
        if (coverageTestRunListener != null) {
            getModelItem().removeTestRunListener(coverageTestRunListener);
        }
        if (projectRequirementsPanel != null) {
            projectRequirementsPanel.release();
        }
        if (coveragePanel != null) {
            coveragePanel.release();
        }
        if (coverage != null) {
            coverage.release();
        }
        modelItemReportProvider.releaseReport(getModelItem());
        if (reportScriptGroovyEditor != null) {
            reportScriptGroovyEditor.release();
        }
        if (reportParametersTable != null) {
            reportParametersTable.release();
        }
        // The project is looked up again rather than taken from the toolbar step, so removal also
        // runs when no listeners were added.
        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(getModelItem());
        if (project != null) {
            project.removeProjectListener(projectListener);
            project.removeProjectListener(environmentSwitchListener);
        }
        if (debuggingPanel != null) {
            debuggingPanel.release();
        }
        ApplicationEnvironment.getTestMonitor().removeTestMonitorListener(testMonitorListener);
        getModelItem().removeTestRunListener(testRunListener);
        if (hintTestRunListener != null) {
            getModelItem().removeTestRunListener(hintTestRunListener);

        }

        if (testStepList != null) {
            testStepList.release();
        }
        if (badgeProgressBar != null) {
            badgeProgressBar.release();
        }
        if (propertiesTable != null) {
            propertiesTable.release();
        }
        if (inspectorPanel != null) {
            inspectorPanel.release();
        }
        if (testRunViews != null) {
            testRunViews.release();
        }
        // Only editors that were actually built are released; get on an unbuilt holder would build
        // one just to release it.
        if (setupGroovyEditor != null && setupGroovyEditor.isInitialized()) {
            setupGroovyEditor.get().getEditor().release();
        }
        if (tearDownGroovyEditor != null && tearDownGroovyEditor.isInitialized()) {
            tearDownGroovyEditor.get().getEditor().release();
        }
        if (testOnDemandPanel != null) {
            testOnDemandPanel.release();
        }
        // Removes the testSteps listener added in buildTestStepList before the inspector panel
        // holding the step list is released.
        testCase.removePropertyChangeListener("testSteps", testCaseListener);
        if (testStepListInspectorPanel != null) {
            testStepListInspectorPanel.release();
        }
        return release();
    }

    protected Component buildTestOnDemandPanel() {
        // Builds the test on demand panel and stores it in the field that addTabs and
        // handleTabSelection use.
        testOnDemandPanel = new ProTestOnDemandPanel(getModelItem());

        return testOnDemandPanel;
    }

    @Override
    public void showTransactionLog(TestRun testRun, ModelItem modelItem) {
        testRunViews.showTransactionLog(testRun, modelItem);
        showView("Compare");
    }

    public void showSingleTransactionLog(TestRun testRun, ModelItem modelItem) {
        testRunViews.showTransactionLog(testRun, modelItem);
        showView("Transaction Log");
    }

    @Override
    protected void handleTabSelection(String viewName) {
        super.handleTabSelection(viewName);
        if (viewName.equals(TESTONDEMAND_VIEW)) {
            testOnDemandPanel.ensureBrowserIsInitialized();
            testOnDemandPanel.initializeLocationsCache();
        }
        if (viewName.equals(DEBUGGING_VIEW)) {
            ensureComponentInitialized(debuggingTab);
            if (debuggingPanel != null) {
                debuggingPanel.activate();
            }
        }
        testRunViews.handleTabSelection(viewName);
        Analytics.trackAction(ReadyApiActions.SELECT_TEST_CASE_VIEW, "Name", viewName, "TestCaseViewName", viewName);
    }

    private void ensureComponentInitialized(LazyInitializationComponent component) {
        // Calling get on an uninitialized lazy component builds it; already built components are
        // left alone.
        if (!component.isInitialized()) {
            component.get();
        }
    }

    @Override
    protected void addTabs() {
        addTabView(TESTSTEPS_VIEW, testStepListInspectorPanel.getComponent());
        addTabView("Transaction Log", testRunViews.getTransactionLogView());
        addTabView("Compare", testRunViews.getCompareView());
        addTabView("History", testRunViews.getHistoryView());
        addTabView(COVERAGE_VIEW, coverageTab);
        addTabView(REQUIREMENTS_VIEW, requirementsTab);
        addTabView(DEBUGGING_VIEW, debuggingTab);
        addTabView(TESTONDEMAND_VIEW, testOnDemandPanel);
    }

    /**
     * Registered only when the coverage panel is built; adds each step result to coverage while
     * coverage is enabled, and logs failures so a coverage error does not stop the run.
     */
    private final class CoverageTestRunListener extends TestRunListenerAdapter {
        public CoverageTestRunListener() {
        }

        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
            try {
                if (coveragePanel.isCoverageEnabled()) {
                    coverage.accumulateTestStep(result);
                }
            } catch (Exception e) {
                Logging.logError(e);
            }
        }
    }

    /**
     * Editor model for the report script: it has no run action, and its keyword types tell the
     * editor the classes of log, report, params and testCase.
     */
    private class ReportScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        public ReportScriptGroovyEditorModel() {
            super(ProWsdlTestCaseDesktopPanel.this.getModelItem(), "Report");

            setKeywordType("log", Logger.class.getName());
            setKeywordType("report", "com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport");
            setKeywordType("params", StringToObjectMap.class.getName());
            setKeywordType("testCase", WsdlTestCase.class.getName());
        }

        public Action getRunAction() {
            return null;
        }

        public String getScript() {
            // The script is read from and written to the WsdlTestCasePro model item, so this model
            // needs that subtype.
            return ((WsdlTestCasePro) getModelItem()).getOnReportScript();
        }

        public void setScript(String text) {
            ((WsdlTestCasePro) getModelItem()).setOnReportScript(text);
        }
    }

    private class SetupScriptGroovyEditorModel extends ScriptGroovyEditorModel {
        public SetupScriptGroovyEditorModel() {
            super("Setup");
        }

        @Override
        public Action createRunAction() {
            return new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        MockTestRunner mockTestRunner = new MockTestRunner(
                                ProWsdlTestCaseDesktopPanel.this.getModelItem(), Logging.ensureGroovyLog());
                        ProWsdlTestCaseDesktopPanel.this.getModelItem().runSetupScript(
                                new MockTestRunContext(mockTestRunner, (StringToObjectMap) null), mockTestRunner);
                    } catch (Exception e1) {
                        UISupport.showErrorMessage(e1);
                    }
                }
            };
        }

        public String getScript() {
            return ProWsdlTestCaseDesktopPanel.this.getModelItem().getSetupScript();
        }

        public void setScript(String text) {
            ProWsdlTestCaseDesktopPanel.this.getModelItem().setSetupScript(text);
        }
    }

    private class TearDownScriptGroovyEditorModel extends ScriptGroovyEditorModel {
        public TearDownScriptGroovyEditorModel() {
            super("TearDown");
        }

        @Override
        public Action createRunAction() {
            return new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        MockTestRunner mockTestRunner = new MockTestRunner(
                                ProWsdlTestCaseDesktopPanel.this.getModelItem(), Logging.ensureGroovyLog());
                        ProWsdlTestCaseDesktopPanel.this.getModelItem().runTearDownScript(
                                new MockTestRunContext(mockTestRunner, (StringToObjectMap) null), mockTestRunner);
                    } catch (Exception e1) {
                        UISupport.showErrorMessage(e1);
                    }
                }
            };
        }

        public String getScript() {
            return ProWsdlTestCaseDesktopPanel.this.getModelItem().getTearDownScript();
        }

        public void setScript(String text) {
            ProWsdlTestCaseDesktopPanel.this.getModelItem().setTearDownScript(text);
        }
    }

    /**
     * Shared base of the setup and teardown models, declaring the classes of the variables
     * available to those scripts for the editor.
     */
    private abstract class ScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        public ScriptGroovyEditorModel(String title) {
            super(ProWsdlTestCaseDesktopPanel.this.getModelItem(), title);

            setKeywordType("virtRunner", ReadyApiVirtRunner.class.getName());
            setKeywordType("log", Logger.class.getName());
            setKeywordType("testCase", WsdlTestCase.class.getName());
            setKeywordType("context", TestCaseRunContext.class.getName());
            setKeywordType("testRunner", TestCaseRunner.class.getName());
        }
    }

    /**
     * Re-evaluates the enabled state whenever a load or security test starts or finishes.
     */
    private final class InternalTestMonitorListener extends TestMonitorListenerAdapter {
        public void loadTestStarted(LoadTestRunner runner) {
            setRunningState();
        }

        public void loadTestFinished(LoadTestRunner runner) {
            setRunningState();
        }

        @Override
        public void securityTestStarted(SecurityTestRunner runner) {
            setRunningState();
        }

        @Override
        public void securityTestFinished(SecurityTestRunner runner) {
            setRunningState();
        }
    }

    private void setRunningState() {
        // A load or security test running on this test case disables the whole state-dependent
        // group. The endpoint button is always disabled in environment mode; otherwise it follows
        // the same rule, so with no such test running and no environment mode every control is
        // enabled.
        boolean hasRunningTests = ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(getModelItem())
                || ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(getModelItem());
        stateDependantComponents.setEnabled(!hasRunningTests);

        WsdlProject project = getModelItem().getTestSuite().getProject();
        if (project.isEnvironmentMode()) {
            getSetEndpointButton().setEnabled(false);
        } else {
            getSetEndpointButton().setEnabled(!hasRunningTests);
        }
    }

    private final class TestOnDemandTabChangeListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent evt) {
            SBTabbedPane pane = (SBTabbedPane) evt.getSource();

            if (pane.getSelectedComponent().equals(testOnDemandPanel)) {
                testOnDemandPanel.ensureBrowserIsInitialized();
                testOnDemandPanel.initializeLocationsCache();
            }
        }

    }

    protected JButton getSetEndpointButton() {
        return setEndpointButton;
    }

    /**
     * Runnable action for one step factory, dispatched through SwingActionDelegate; its icon comes
     * from the factory and its tooltip from makeDescription.
     */
    private class AddWsdlTestStepAction extends AbstractAction implements Runnable {
        private final WsdlTestStepFactory factory;

        public AddWsdlTestStepAction(WsdlTestStepFactory factory) {
            this.factory = factory;
            putValue(SMALL_ICON, ImagePath.themed(factory.getTestStepIconPath()));
            putValue(SHORT_DESCRIPTION, makeDescription(factory));
        }

        public void actionPerformed(ActionEvent e) {
            SwingActionDelegate.invoke(this);
        }

        public void run() {
            // REST and SOAP requests open their own creation dialogs, and the multi-configure step
            // first checks for a licence, prompting for one when missing. Any other type is
            // inserted directly.
            if ("restrequest".equals(factory.getType())) {
                UISupport.showDialog(new AddRestRequestTestStepDialog(testCase));
            } else if ("request".equals(factory.getType())) {
                UISupport.showDialog(new AddSoapRequestTestStepDialog(testCase));
            } else if ("multiConfigureTestStep".equals(factory.getType())) {
                LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
                RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                        .setPromptForValidLicense(true);
                if (licenseChecker.canProceed(licenseSpec)) {
                    UISupport.showDialog(new AddMCTestStepDialog(testCase));
                }
            } else {
                // Inserts after the selected step: with the third step selected, index 2, the new
                // step goes to index 3; with nothing selected, -1, it goes to index 0.
                testCase.insertNewStep(factory, testStepList.getTestStepList().getSelectedIndex() + 1,
                        ReadyApiActions.CREATE_TEST_STEP_FROM_PANEL, WsdlTestStepFactory.Source.TOOLBAR);
            }
        }
    }

    /**
     * Drives the panel from run events. Every callback returns early while a load or security test
     * runs on this test case, so those runs do not change this panel's UI or post its messages.
     */
    public class InternalTestRunListener extends TestRunListenerAdapter {
        /**
         * 1-based index of the next step result posted in this run; reset to 1 at the end of each
         * run.
         */
        private int stepCounter = 1;

        @Override
        public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(getModelItem())
                    || ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(getModelItem())) {
                return;
            }
            // Locks the run controls and clears the step selection so beforeStep can highlight
            // steps as they run.
            setRunAndDebugButtonEnabled(false);
            cancelButton.setEnabled(true);
            testStepList.setEnabled(false);
            testStepList.setSelectedIndex(-1);
            TestCase testCase = testRunner.getTestCase();
            Date timeStamp = new Date();

            // Adopts the runner only when none is held, for instance when the run was not started
            // through runTestCase, so cancel and onClose can still reach it.
            if (ProWsdlTestCaseDesktopPanel.this.runner == null) {
                ProWsdlTestCaseDesktopPanel.this.runner = testRunner;
            }
            ProWsdlTestCaseDesktopPanel.this.beforeRun();

            // The start message carries the start time both formatted in its text and as epoch
            // milliseconds.
            eventBus.post(new TestRunStartedMessage(testCase,
                    "Test Case [" + testCase.getName() + "] started at " + DateUtil.formatExtraFull(timeStamp), true,
                    false, true, getModelItem(), timeStamp.getTime()));

        }

        @Override
        public synchronized void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
            if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(getModelItem())
                    || ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(getModelItem())) {
                return;
            }

            if (testStep != null) {
                if (SwingUtilities.isEventDispatchThread()) {
                    testStepList.setSelectedValue(testStep, true);
                } else {
                    SwingUtilities.invokeLater(() -> testStepList.setSelectedValue(testStep, true));
                }
            }
        }

        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult stepResult) {
            if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(getModelItem())
                    || ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(getModelItem())) {
                return;
            }
            // A run with three steps posts results numbered 1, 2 and 3.
            eventBus.post(new TestRunTestStepResultMessage(stepResult, getModelItem(), stepCounter));
            stepCounter++;
        }

        @Override
        public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testRunner.getTestCase())
                    || ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(testRunner.getTestCase())) {
                return;
            }

            // Casts to AbstractTestCaseRunner to read time taken, reason and error.
            AbstractTestCaseRunner wsdlRunner = (AbstractTestCaseRunner) testRunner;
            TestCase testCase = testRunner.getTestCase();
            String testCaseName = testCase.getName();
            long timeTaken = wsdlRunner.getTimeTaken();
            // A cancelled run and a failed run both post a failure message, told apart by the
            // final flag; any other status posts a stopped message with the execution id and a
            // neighbour update.
            if (testRunner.getStatus() == TestRunner.Status.CANCELED) {
                eventBus.post(new TestRunFailedMessage("Test Case [" + testCaseName + "] canceled ["
                        + testRunner.getReason() + "], time taken = " + timeTaken, getModelItem(), testCase, timeTaken,
                        true));

            } else if (testRunner.getStatus() == TestRunner.Status.FAILED) {
                // The failure text joins reason and error with a colon: reason "Timeout" with an
                // error gives "Timeout:" followed by the error text; with no reason the error text
                // stands alone; with no error the reason is used unchanged.
                String msg = wsdlRunner.getReason();
                if (wsdlRunner.getError() != null) {
                    if (msg != null) {
                        msg += ":";
                    } else {
                        msg = "";
                    }

                    msg += String.valueOf(wsdlRunner.getError());
                }

                eventBus.post(new TestRunFailedMessage("Test Case [" + testCaseName + "] failed [" + msg
                        + "], time taken = " + timeTaken, getModelItem(), testCase, timeTaken, false));

            } else {
                eventBus.post(new TestRunStoppedMessage("Test Case [" + testCaseName + "] finished with status ["
                        + testRunner.getStatus() + "], time taken = " + timeTaken, getModelItem(), testRunner
                        .getRunContext().getExecutionId(), testCase, timeTaken));
                eventBus.post(new TestStepNeighborUpdateMessage(testRunner.getTestCase(), getModelItem()));

            }
            // History comparison is posted only when test history is enabled and the stored schema
            // is compatible.
            if (TestHistory.isEnabled() && versionChecker.isCompatibleWithSchema()) {
                sendAfterTestRunMessage();
            }
            // Cleared before the restart decision so the next run, looped or manual, stores a
            // fresh runner.
            runner = null;

            // restart the run while looping is toggled on and the previous run finished normally
            if (loopButton != null && loopButton.isSelected() && testRunner.getStatus() == TestRunner.Status.FINISHED
                    && !canceled) {
                if (SwingUtilities.isEventDispatchThread()) {
                    runTestCase(false);
                } else {
                    SwingUtilities.invokeLater(() -> runTestCase(false));
                }
            } else {
                ProWsdlTestCaseDesktopPanel.this.afterRun();
            }
            stepCounter = 1;

        }

        /**
         * Compares the latest recorded run with the baseline run and posts the differences,
         * flagging whether a baseline exists.
         */
        private void sendAfterTestRunMessage() {
            TestCaseRun latestRun = runsProvider.getLatestRun(testCase);
            TestCaseRun baseline = runsProvider.getBaselineRun(testCase);
            List<ComparedTestStepResult> diffs = diffTool.produceDiff(latestRun, baseline);
            eventBus.post(new AfterTestRunMessage(getModelItem(), baseline != null, diffs, true));
        }
    }

    /**
     * Cancels with a reason shown in the run outcome and sets canceled, which also stops looping.
     */
    public class CancelRunTestCaseAction extends AbstractAction {
        public CancelRunTestCaseAction() {
            putValue(SMALL_ICON, ImagePath.themed("/stop.svg"));
            putValue(SHORT_DESCRIPTION, messages.get("ProWsdlTestCaseDesktopPanel.CancelAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            if (runner != null) {
                runner.cancel("canceled in UI");
            }

            canceled = true;
            Analytics.trackAction(ReadyApiActions.STOP_TEST_CASE);

        }
    }

    /**
     * Refuses to start while a script debugger session is active. Otherwise, unless service
     * configuration blocks the test case, it clears the JUnit collectors in the test case report's
     * sub-reports so the report reflects only this run, then starts a non-debug run.
     */
    public class RunTestCaseAction extends AbstractAction {
        public RunTestCaseAction() {
            putValue(SMALL_ICON, ImagePath.themed("/start.svg"));
            putValue(SHORT_DESCRIPTION, messages.get("ProWsdlTestCaseDesktopPanel.RunAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            if (DebugSupport.isDebugSupported()) {
                if (AbstractScriptDebugger.isDebugStarted()) {
                    UISupport.showInfoMessage(
                            messages.get("ProWsdlTestCaseDesktopPanel.DebugAlreadyRunning.RunMessage"),
                            messages.get("ProWsdlTestCaseDesktopPanel.DebugAlreadyRunning.Title"));
                    return;
                }
            }
            if (!ServiceVDependencyChecker.blockedByServiceVConfig(getModelItem())) {
                ModelItemReport testCaseReport = modelItemReportProvider.getReport(getModelItem());
                for (int i = 0; i < testCaseReport.getSubReports().length; i++) {
                    SubReport report;
                    if ((report = testCaseReport.getSubReports()[i]) instanceof JUnitSubReport) {
                        JUnitSubReport subReport = (JUnitSubReport) report;
                        subReport.getJUnitCollector().clear();
                    }

                }

                runModelItem(false);
                Analytics.trackAction(ReadyApiActions.RUN_TEST_CASE, "GroovyDebugger", "Off");
            }
        }
    }

    /**
     * Debug action used when script debugging is not supported; it only carries the icon and
     * description.
     */
    public class DebugTestCaseActionVirtual extends DebugSupport.DebugActionVirtual {

        public DebugTestCaseActionVirtual() {
            super("/bug.svg", messages.get("ProWsdlTestCaseDesktopPanel.DebugAction.Description"));
        }
    }

    public class DebugTestCaseAction extends DebugTestCaseActionVirtual {
        public DebugTestCaseAction() {
            super();
        }

        /**
         * Shows a message instead of starting when a debugger session is already running or the
         * project's script language cannot be debugged.
         */
        public void actionPerformed(ActionEvent e) {
            if (AbstractScriptDebugger.isDebugStarted()) {
                UISupport.showInfoMessage(
                        messages.get("ProWsdlTestCaseDesktopPanel.DebugAlreadyRunning.DebugMessage"),
                        messages.get("ProWsdlTestCaseDesktopPanel.DebugAlreadyRunning.Title"));
            } else if (!AbstractScriptDebugger.isLanguageSupported(getModelItem().getProject())) {
                UISupport.showInfoMessage(
                        messages.get("ProWsdlTestCaseDesktopPanel.LanguageNotSupported.Message"),
                        messages.get("ProWsdlTestCaseDesktopPanel.LanguageNotSupported.Title"));
            } else {
                debugTestCase();
            }
        }
    }

    /**
     * Starts a debug-scripts run only if the licence check passes, showing a message and prompting
     * for a licence when it is missing, and service configuration does not block the test case.
     */
    public void debugTestCase() {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);
        if (licenseChecker.canProceed(licenseSpec) && !ServiceVDependencyChecker.blockedByServiceVConfig(getModelItem())) {
            runModelItem(true);
            Analytics.trackAction(ReadyApiActions.RUN_TEST_CASE, "GroovyDebugger", "On");
        }
    }

    private class EnvironmentSwitchListener extends ProjectListenerAdapter {
        @Override
        public void environmentSwitched(Environment environment) {
            setCredentialsButton.setEnabled(environment.getProject() == null);
        }
    }

    @Handler
    public void onProjectStopNotification(TestModelItemStoppedMessage message) {
        if (getModelItem().getId().equals(message.getModuleItemId())) {
            setRunAndDebugButtonEnabled(true);
            cancelButton.setEnabled(false);
        }
    }

    private void closeInspectorPanel() {
        if (inspectorPanel.getCurrentInspector() != null) {
            inspectorPanel.deactivate();
        }
    }

    public void updatePanelUI() {
        // Passes a UI mode change to the badge bar if the toolbar was built.
        if (badgeProgressBar != null) {
            badgeProgressBar.updateUIMode();
        }
    }

    /**
     * Button action of the call-to-action panel, showing the add-step popup for the navigator's
     * selected item at the mouse pointer, with the call-to-action component as its invoker.
     */
    private class AddTestStepAction extends AbstractAction {

        public AddTestStepAction() {
            putValue(SMALL_ICON, ImagePath.themed("/add.svg"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AddTestStepPopupMenu addTestStepPopup = new AddTestStepPopupMenu(ApplicationEnvironment.getNavigator().getSelectedItem());
            Point mousePosition = MouseInfo.getPointerInfo().getLocation();
            JComponent parent = callToActionPanelHelper.getComponent();
            addTestStepPopup.setInvoker(parent);
            addTestStepPopup.setLocation(mousePosition.x, mousePosition.y);
            addTestStepPopup.setVisible(true);
        }
    }

    /**
     * Hint shown under a trial licence; its action area is a centred link about assertions.
     */
    private class TestCaseHintComponent extends RequestHintComponent {
        public TestCaseHintComponent(ModelItem modelItem) {
            super(modelItem);
        }

        @Override
        protected JComponent buildActionComponent() {
            final SBLink helpLink = UISupport.createExternalSBLink("/testing/assertions/about.html",
                    "Learn about assertions");
            helpLink.setHorizontalAlignment(SwingConstants.CENTER);
            return helpLink;
        }
    }

    /**
     * Replacing the coverage panel changes whether runTestCase asks for coverage and what afterRun
     * updates.
     */
    public void setEnableableCoveragePanel(EnableableCoveragePanel value) {
        coveragePanel = value;
    }

    /**
     * Replacing the export button changes which button runTestCase and afterRun disable and
     * re-enable.
     */
    public void setExportReportButton(JButton value) {
        exportReportButton = value;
    }
}
