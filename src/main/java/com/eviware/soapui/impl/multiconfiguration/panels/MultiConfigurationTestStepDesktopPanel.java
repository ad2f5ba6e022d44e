/*
 * Provides the editor panel for a multi-configuration test step and runs that step from the
 * editor. It builds a body, a toolbar and inspectors to match the step's active view:
 * KAFKA_SUBSCRIBE, KAFKA_PUBLISH, REST or GRPC. The constructor wires submit, test-run, monitor,
 * endpoint and event-bus listeners once the UI exists, and onClose detaches and releases them.
 * startTestStep hands each run to a view-specific worker thread, pooled task or submit, and
 * stopTestStep cancels the step before ending that worker. Workers and submit callbacks share the
 * submit, thread and future fields, flip the top panel's connect-button state and add timestamped
 * lines to the request log, and every start also sends an analytics event comparing the step's
 * settings with the active environment's endpoint.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.multiconfiguration.EndpointChangeListener;
import com.eviware.soapui.impl.multiconfiguration.EndpointKafkaConnectionSettingsHolder;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcRequest;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcResponse;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonConnectionSettings;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublishConnectionSettings;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublisherStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscribeConnectionSettings;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscriberStep;
import com.eviware.soapui.impl.multiconfiguration.panels.actions.ShowEditorAction;
import com.eviware.soapui.impl.multiconfiguration.panels.assertions.MultiConfigurationAssertionsPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.grpc.GrpcPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.KafkaPublishPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.subscribe.KafkaSubscribePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestSubmitListener;
import com.eviware.soapui.impl.multiconfiguration.panels.top.TopPanel;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.support.ServiceTools;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.assertions.AssertionFilterHandler;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.listeners.DataChangedListener;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.monitor.support.TestMonitorListenerAdapter;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JLogInspector;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.log.JLogList;
import com.eviware.soapui.support.walkthrough.WalkthroughUtils;
import com.eviware.soapui.ui.readydialog.support.EditorType;
import com.eviware.soapui.ui.support.MediaTypesChangeListener;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.multiconfig.ApiConnectionDefinitionType;
import com.welvitro.analytics.impl.events.multiconfig.ApiConnectionEvent;
import com.welvitro.analytics.impl.events.multiconfig.ApiConnectionSource;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.Future;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The generic parameter makes the step the header's model item; the MediaTypesChangeListener role
 * only forwards media-type list changes to the REST panel.
 */
public class MultiConfigurationTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<ProMultiConfigurationTestStep> implements MediaTypesChangeListener {
    /**
     * Used as the display name of EditConnectionSettingsAction.
     */
    public static final String CONNECTION_SETTINGS = "Connection Settings";
    private static final String LINK_API_BUTTON_TEXT = "Link API";
    private static final String LINK_API_BUTTON_TOOLTIP = "Link to API";
    private static final String CANCELLED_STATUS_MESSAGE = "CANCELED";
    /**
     * The first %s in these templates is the method name, built as "Interface.operation" or,
     * without an operation, the request name; later ones take the time taken and the byte count.
     */
    private static final String CANCELLED_STATUS_INFO_MESSAGE = "[%s] - CANCELED";
    private static final String ERROR_GETTING_RESPONSE_MESSAGE = "Error getting response; ";
    private static final String ERROR_GETTING_RESPONSE_INFO_MESSAGE = "Error getting response for [%s]; ";
    /**
     * For example a 120 ms response with 375 bytes in total gives "response time: 120 ms (375
     * bytes)".
     */
    private static final String REST_RESPONSE_TIME_TAKEN_MESSAGE = "response time: %s ms (%s bytes)";
    private static final String REST_GOT_REST_RESPONSE_INFO_MESSAGE = "Got response for [%s] in %s ms (%s bytes)";
    private static final String RESPONSE_TIME_TAKEN_MESSAGE = "response time: %s ms";
    private static final String RESPONSE_INFO_MESSAGE = "Got response for [%s] in %s ms";
    private static final String CLOSING_WINDOW_TITLE = "Closing Window";
    private static final String CLOSING_WINDOW_QUESTION = "Cancel the execution before closing the window?";
    private static final String API_METHOD_MESSAGE = "API Method";
    private static final String API_METHOD_DESCRIPTION_MESSAGE = "Open the API REST Method editor";
    private static final String LOG_MESSAGE_TEMPLATE = "%s - %s";
    private static final int FIRST_MESSAGE_INDEX = 0;
    private static final Logger log = LogManager.getLogger(MultiConfigurationTestStepDesktopPanel.class);
    /**
     * Registered as the last step of the constructor and unregistered as the last step of onClose.
     */
    private ReadyApiEventBus eventBus;

    private final ProMultiConfigurationTestStep multiConfigurationTestStep;
    /**
     * Attached in the constructor only to the request of a GRPC step, and its callbacks act only
     * while the view is GRPC; onClose still removes it from the step's test request for any view.
     */
    private final SubmitListener submitListener = new InternalSubmitListener();
    private KafkaSubscribePanel kafkaSubscribePanel;
    /**
     * Non-null while a loop is copying received messages into kafkaSubscribePanel;
     * startSyncMessages returns early while it is set, and stopSyncMessages interrupts and clears
     * it.
     */
    private Thread syncMessagesThread;
    /**
     * Pooled task running a KAFKA_SUBSCRIBE step from this editor; the task's finally block clears
     * it, so a non-null value means polling is under way and startPolling does nothing.
     */
    private Future<?> pollFuture;
    private KafkaPublishPanel kafkaPublishPanel;
    /**
     * Worker for a publish started from this editor; startPublishMessage refuses to start another
     * while it is set, and the worker clears it in its finally block.
     */
    private Thread publishThread;
    private JPanel bodyPanel;
    private JInspectorPanel inspectorPanel;
    private JComponentInspector<?> assertionInspector;
    private AssertionsPanel assertionsPanel;
    private ShowEditorAction showEditorAction;
    private JButton linkMethodButton;
    private JLogList logList;
    private EndpointChangeListener endpointChangeListener;
    /**
     * Watcher thread started when the editor opens during a subscriber run; it stops the message
     * sync once the step is no longer executing and then clears itself.
     */
    private Thread waitingForStopExecution;
    private InternalTestStepRunListener internalTestStepRunListener;
    private RunAction runAction;
    private TopPanel topPanel;
    /**
     * Worker running a REST step from this editor; cleared when it ends or when stopTestStep
     * handles a REST cancel.
     */
    private Thread restThread;
    private RestPanel restPanel;
    /**
     * Submit in flight, either the one started by sendGrpcRequest or the one handed to
     * beforeRestSubmit; onClose checks it for RUNNING status, and the after-submit handlers clear
     * it.
     */
    private Submit submit;
    /**
     * Set when the panel closes while a submit is still running; afterGrpcSubmit then removes its
     * own listener and skips all UI work for the closed panel.
     */
    private boolean hasClosed = false;
    private CancelAction cancelAction;
    /**
     * Marks a GRPC submit started by sendGrpcRequest, so afterGrpcSubmit stores and asserts only
     * responses from this panel's own runs.
     */
    private boolean runFromDesktopPanel = false;
    private RestSubmitListener restSubmitListener;
    private InternalTestMonitorListener testMonitorListener;
    private InternalTestRunListener testRunListener;
    private GrpcPanel grpcPanel;
    /**
     * Handed to RestPanel; a data change in the REST view relays out and repaints this whole
     * panel.
     */
    private final DataChangedListener restResponsePanelDataChangedListener = () -> {
        revalidate();
        repaint();
    };

    /**
     * Order matters here: the REST or GRPC submit listener is attached first, then
     * buildDesktopPanelUI builds the UI, and only afterwards do the REST channel and parameters,
     * the subscriber run listener, the connect-button state and the endpoint listener use topPanel
     * and the view panels.
     */
    public MultiConfigurationTestStepDesktopPanel(ProMultiConfigurationTestStep multiConfigurationTestStep) {
        super(multiConfigurationTestStep);

        this.multiConfigurationTestStep = multiConfigurationTestStep;

        MultiConfigurationStepView activeStepType = multiConfigurationTestStep.getActiveStepType();
        if (activeStepType == MultiConfigurationStepView.REST) {
            // The view value decides the concrete step class, so a REST view is cast to
            // RestMultiConfigurationTestStep and a GRPC view's test request to GrpcRequest; a
            // mismatch throws ClassCastException.
            RestMultiConfigurationTestStep testStep = (RestMultiConfigurationTestStep) multiConfigurationTestStep;
            restSubmitListener = new RestSubmitListener(this);
            testStep.getHttpRequest().addSubmitListener(restSubmitListener);
        } else if (activeStepType == MultiConfigurationStepView.GRPC) {
            GrpcRequest grpcRequest = (GrpcRequest) multiConfigurationTestStep.getTestRequest();
            grpcRequest.addSubmitListener(submitListener);
        }

        // topPanel is assigned in buildToolbar, and every line below dereferences it, so this call
        // must have built the toolbar.
        buildDesktopPanelUI();

        if (activeStepType == MultiConfigurationStepView.REST) {
            RestMultiConfigurationTestStep testStep = (RestMultiConfigurationTestStep) multiConfigurationTestStep;
            String restResourcesView = testStep.getResourceRepresentation();
            String restParametersView = testStep.getParametersRepresentation();
            topPanel.setChannel(restResourcesView);
            topPanel.setParameters(restParametersView);
        }

        // For a subscriber, the test-case run listener keeps the message view in step with runs of
        // the test case, and showReceivedDataIfExists catches up with a run already under way or
        // with messages kept from an earlier run.
        if (activeStepType == MultiConfigurationStepView.KAFKA_SUBSCRIBE) {
            testRunListener = new InternalTestRunListener();
            multiConfigurationTestStep.getTestCase().addTestRunListener(testRunListener);
            showReceivedDataIfExists();
        }

        internalTestStepRunListener = new InternalTestStepRunListener(this);
        multiConfigurationTestStep.setTestStepRunListener(internalTestStepRunListener);

        testMonitorListener = new InternalTestMonitorListener();
        TestMonitor testMonitor = ApplicationEnvironment.getTestMonitor();
        testMonitor.addTestMonitorListener(testMonitorListener);
        // The connect button starts disabled whenever the test monitor already reports a running
        // test for this step's test case; InternalTestMonitorListener keeps it current afterwards.
        topPanel.setConnectButtonEnabled(!testMonitor.hasRunningTest(getModelItem().getTestCase()));

        // The listener updates the endpoints combo model that topPanel owns; onClose removes it
        // from the step and releases it.
        endpointChangeListener = new EndpointChangeListener(getEndpointsModel());
        multiConfigurationTestStep.addEndpointChangeListener(endpointChangeListener);

        eventBus = EventBus.getEventBus();
        eventBus.register(this);
    }

    public Action getCancelAction() {
        return cancelAction;
    }

    /**
     * Child panels report combo selections as display strings under these property names; each
     * string is mapped through MessageType.getByDisplayValue to the config type stored on the
     * step. Other names get only the base handling.
     */
    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        super.propertyChange(propertyChangeEvent);
        String propertyName = propertyChangeEvent.getPropertyName();
        if ("selected_message_type".equals(propertyName)) {
            String selectedValue = (String) propertyChangeEvent.getNewValue();
            MessageType messageType = MessageType.getByDisplayValue(selectedValue);
            multiConfigurationTestStep.setMessageType(messageType.getConfigType());
        } else if ("selected_key_type".equals(propertyName)) {
            String selectedValue = (String) propertyChangeEvent.getNewValue();
            MessageType keyType = MessageType.getByDisplayValue(selectedValue);
            multiConfigurationTestStep.setKeyType(keyType.getConfigType());
        }
    }

    @Override
    protected Border createLeftMatteBorder() {
        return BorderFactory.createEmptyBorder();
    }

    /**
     * Draws a one-pixel line on the left in the default border colour, with 8 pixels of padding
     * above and below.
     */
    protected Border createHeaderPanelBorder() {
        Border outsideBorder = BorderFactory.createMatteBorder(0, 1, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        Border insideBorder = BorderFactory.createEmptyBorder(8, 0, 8, 0);
        return BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
    }

    protected Color getHeaderPanelBackground() {
        return GlobalStyles.MultiConfigurationPanelHeader.BACKGROUND_COLOR;
    }

    protected JPanel buildSecondHeaderPanel() {
        return null;
    }

    @Override
    protected JPanel buildSpacingPanel() {
        return super.buildSpacingPanel();
    }

    /**
     * Keeps the base layout but uses three rows with no gaps, the last growing and filling so the
     * body takes the remaining height.
     */
    @Override
    protected MigLayout desktopPanelLayout() {
        MigLayout result = super.desktopPanelLayout();
        result.setRowConstraints("0[]0[]0[grow, fill]0");
        return result;
    }

    /**
     * The work is deferred to the Swing event thread. If the step is executing, messages sync live
     * and a watcher thread checks every 200 ms until execution ends, then stops the sync.
     * Otherwise messages kept from an earlier run, if any, are copied into the panel once.
     */
    private void showReceivedDataIfExists() {
        KafkaSubscriberStep kafkaSubscribeStep = (KafkaSubscriberStep) multiConfigurationTestStep;
        SwingUtilities.invokeLater(() -> {
            if (kafkaSubscribeStep.isTestStepExecuting()) {
                startSyncMessages();
                waitingForStopExecution = new Thread(() -> {
                    while (kafkaSubscribeStep.isTestStepExecuting()) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early but still falls through to
                            // stopSyncMessages, so the sync loop does not outlive the watcher.
                            break;
                        }
                    }
                    stopSyncMessages();
                    waitingForStopExecution = null;
                });
                waitingForStopExecution.start();
            } else if (kafkaSubscribeStep.getCurrentMessages().size() > 0) {
                kafkaSubscribePanel.synchronizeMessages();
            }
        });
    }

    protected EditorType getEditorType() {
        return EditorType.TestStep;
    }

    /**
     * runAction and cancelAction are created before TopPanel so its buttons can be bound to them.
     * topPanel is also registered as the step's top-panel handler, and onClose resets that to
     * null.
     */
    protected Component buildToolbar() {
        runAction = new RunAction();
        cancelAction = new CancelAction();
        topPanel = new TopPanel(multiConfigurationTestStep, runAction, cancelAction, new EditConnectionSettingsAction(), this, getEditorType());
        multiConfigurationTestStep.setTestStepTopPanelHandler(topPanel);
        return topPanel;
    }

    /**
     * The action opens the editor for the API REST method of this step; the same themed icon is
     * set on both the action and the button.
     */
    private JButton buildApiMethodButton() {
        showEditorAction = new ShowEditorAction((WsdlTestStep) getModelItem());
        showEditorAction.putValue(Action.SMALL_ICON, ImagePath.themed("/edit_api_request.svg"));
        showEditorAction.putValue(Action.NAME, API_METHOD_MESSAGE);
        showEditorAction.putValue(Action.SHORT_DESCRIPTION, API_METHOD_DESCRIPTION_MESSAGE);

        return SBButtonBuilder.createSecondaryButton()
                .setAction(showEditorAction)
                .setSize(ButtonSize.EXTRA_SMALL)
                .setIcon(ImagePath.themed("/edit_api_request.svg"))
                .build();
    }

    /**
     * For REST the header is rebuilt to hold only the title and gains an API Method button in cell
     * 2; every view then gets the Link API button in cell 3. On macOS both buttons are fixed at 25
     * pixels high.
     */
    @Override
    protected JPanel buildHeaderToolbar() {
        boolean isRestTestStep = MultiConfigurationStepView.REST.equals(multiConfigurationTestStep.getActiveStepType());

        JPanel headerPanel;
        if (isRestTestStep) {
            headerPanel = createRestHeaderPanel();
        } else {
            headerPanel = super.buildHeaderToolbar();
        }

        if (isRestTestStep) {
            JButton apiMethodButton = buildApiMethodButton();
            headerPanel.add(apiMethodButton, "cell 2 0" + (UISupport.isMac() ? ", h 25!" : ""));
        }

        Action linkApiAction = new LinkApiAction(multiConfigurationTestStep);
        linkApiAction.putValue(Action.SMALL_ICON, MultiConfigurationStyle.LINK_API_ICON);
        linkApiAction.putValue(Action.NAME, LINK_API_BUTTON_TEXT);
        linkApiAction.putValue(Action.SHORT_DESCRIPTION, LINK_API_BUTTON_TOOLTIP);

        linkMethodButton = SBButtonBuilder.createSecondaryButton().setAction(linkApiAction).setSize(ButtonSize.EXTRA_SMALL)
                .setIcon(MultiConfigurationStyle.LINK_API_HIGHLIGHTED_ICON).build();
        linkMethodButton.setName("linkKafkaRequest");
        headerPanel.add(linkMethodButton, "cell 3 0" + (UISupport.isMac() ? ", h 25!" : ""));
        return headerPanel;
    }

    /**
     * The panel returned by the base builder is discarded; a fresh header in the header-toolbar
     * style holds only a title panel wrapping the inherited editorTypeLabel.
     */
    private JPanel createRestHeaderPanel() {
        super.buildHeaderToolbar();
        JPanel titlePanel = new SBPanel(new MigLayout("", "0[]0", "0[grow,fill]0"));
        titlePanel.add(editorTypeLabel);
        JPanel headerPanel = new SBPanel(getHeaderToolbarStyle());
        headerPanel.add(titlePanel);
        return headerPanel;
    }

    /**
     * Null until buildToolbar has run.
     */
    @Nullable
    public Action getRunAction() {
        return runAction;
    }

    /**
     * Delegates to topPanel, so it works only after buildToolbar has run.
     */
    protected ComboBoxModel getEndpointsModel() {
        return topPanel.getEndpointsModel();
    }

    /**
     * Each view shares one body panel and one request-log inspector. The switch adds the view
     * panel, and for views with assertions an assertion inspector, then returns the inspector
     * panel's component. KAFKA_PUBLISH has no assertions tab, and any other view returns the bare
     * body panel without the log.
     */
    @Override
    protected Component buildViewContainer() {
        bodyPanel = new SBPanel(new MigLayout("wrap", "0[grow,fill]0", "0[grow,fill]0"));
        Border outsideBorder = BorderFactory.createMatteBorder(0, 1, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        Border insideBorder = BorderFactory.createEmptyBorder(0, 8, 4, 8);
        bodyPanel.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
        // logList has to exist before the JLogInspector that wraps it is created.
        initLogList();
        JLogInspector inspector = new JLogInspector(logList, "Log of requests", true);
        inspectorPanel = JInspectorPanelFactory.buildRequestInspectorPanel(bodyPanel, getModelItemSimpleName());

        switch (multiConfigurationTestStep.getActiveStepType()) {
            case KAFKA_SUBSCRIBE:
                kafkaSubscribePanel = new KafkaSubscribePanel((KafkaSubscriberStep) multiConfigurationTestStep);
                // This uses topPanel, so buildToolbar must have run before this method.
                kafkaSubscribePanel.setEndpointModelListener(topPanel);
                kafkaSubscribePanel.addPropertyChangeListener(this);
                bodyPanel.add(kafkaSubscribePanel);
                // Only the subscriber view passes a filter handler; the panel is then told to
                // report its filter state to the assertions panel created by this call.
                createAssertionInspector(kafkaSubscribePanel.getFilterHandler());
                kafkaSubscribePanel.setAssertionFilterStateListener(assertionsPanel);
                inspectorPanel.addInspector(inspector);
                inspectorPanel.clearTabSelection();
                return inspectorPanel.getComponent();
            case KAFKA_PUBLISH:
                kafkaPublishPanel = new KafkaPublishPanel((KafkaPublisherStep) multiConfigurationTestStep);
                kafkaPublishPanel.addPropertyChangeListener(this);
                bodyPanel.add(kafkaPublishPanel);
                inspectorPanel.addInspector(inspector);
                return inspectorPanel.getComponent();
            case REST:
                // REST and GRPC bodies have no border, unlike the bordered Kafka bodies.
                bodyPanel.setBorder(null);
                restPanel = new RestPanel((RestMultiConfigurationTestStep) multiConfigurationTestStep, restResponsePanelDataChangedListener);
                restPanel.addPropertyChangeListener(this);
                bodyPanel.add(restPanel);
                createAssertionInspector(null);
                inspectorPanel.addInspector(inspector);
                inspectorPanel.clearTabSelection();
                return inspectorPanel.getComponent();
            case GRPC:
                bodyPanel.setBorder(null);
                grpcPanel = new GrpcPanel((GrpcStep) multiConfigurationTestStep);
                bodyPanel.add(grpcPanel);
                createAssertionInspector(null);
                inspectorPanel.addInspector(inspector);
                inspectorPanel.clearTabSelection();
                return inspectorPanel.getComponent();
            default:
                return bodyPanel;
        }
    }

    /**
     * inspectorPanel must already exist, because the new inspector is added to it; assertionsPanel
     * is overwritten on each call and released in onClose.
     */
    private void createAssertionInspector(@Nullable AssertionFilterHandler assertionFilterHandler) {
        assertionsPanel = new MultiConfigurationAssertionsPanel(multiConfigurationTestStep, true,
                ReadyApiActions.APPLY_ASSERTION, ReadyApiActions.CONFIGURE_ASSERTION, ReadyApiActions.REMOVE_ASSERTION,
                ReadyApiActions.REMOVE_ASSERTIONS, false, true,
                assertionFilterHandler);
        assertionInspector = createdAssertionsInspector(assertionsPanel);
        inspectorPanel.addInspector(assertionInspector);
    }

    /**
     * The title starts at a request count of zero.
     */
    private void initLogList() {
        logList = new JLogList(StringUtils.requestLogCountTitle(0));
    }

    /**
     * A null result adds nothing to the log.
     */
    protected void logMessagesFromResult(TestStepResult result) {
        if (result != null) {
            String[] messages = result.getMessages();
            logMessagesFromArray(messages);
        }
    }

    /**
     * Each message becomes one line prefixed with the current time, for example "<time> -
     * CANCELED". An empty array adds nothing, and a null array throws NullPointerException in the
     * loop.
     */
    protected void logMessagesFromArray(String[] messages) {
        for (String message : messages) {
            String messageToLog = String.format(LOG_MESSAGE_TEMPLATE, DateUtil.formatExtraFull(new Date()), message);
            logList.addLine(messageToLog);
        }
    }

    /**
     * Subclasses the inspector to give it an assertions help path and the walkthrough call-out for
     * assertions.
     */
    protected JComponentInspector<JComponent> createdAssertionsInspector(AssertionsPanel assertionsPanel) {
        return new JComponentInspector<JComponent>(assertionsPanel, "Assertions", "Assertions for this Request", true) {

            public String getHelpLink() {
                return "/testing/assertions/index.html";
            }

            public void showInspectorCallOut(JComponent component) {
                WalkthroughUtils.showAssertionsCallOut(component);
            }

            public boolean shouldShowInspectorCallOut() {
                return WalkthroughUtils.shouldShowAssertionsCallOut();
            }
        };
    }

    /**
     * The check and the assignment happen under this panel's lock, so a second start while
     * publishing does nothing. The worker copies the publish panel's values into a fresh mock
     * context and runs the step, and the finally block clears publishThread and resets the button
     * state even if run throws.
     */
    private synchronized void startPublishMessage() {
        if (publishThread != null) {
            return;
        }
        publishThread = new Thread(() -> {
            topPanel.updateConnectButtonState(true);
            try {
                MockTestRunner mockRunner = new MockTestRunner(multiConfigurationTestStep.getTestCase());
                MockTestRunContext mockContext = new MockTestRunContext(mockRunner, multiConfigurationTestStep);
                // The step receives the panel's message, parameters and types only through these
                // context properties.
                mockContext.setProperty("request-message", kafkaPublishPanel.getMessage());
                mockContext.setProperty("request-parameters", kafkaPublishPanel.getParameters());
                // Display strings are mapped to config types the same way as in propertyChange;
                // key-type is set only when the panel supplies a key type.
                MessageType messageType = MessageType.getByDisplayValue(kafkaPublishPanel.getMessageType());
                mockContext.setProperty("message-type", messageType.getConfigType());
                kafkaPublishPanel.getKeyType().ifPresent(key -> {
                    MessageType keyType = MessageType.getByDisplayValue(key);
                    mockContext.setProperty("key-type", keyType.getConfigType());
                });
                multiConfigurationTestStep.run(mockRunner, mockContext);
            } finally {
                publishThread = null;
                topPanel.updateConnectButtonState(false);
            }
        });
        publishThread.start();
    }

    /**
     * Returns at once if polling is already under way. The test-started notice and the message
     * sync begin before the task is submitted to the shared pool; the task's finally block
     * reverses both and clears pollFuture, whether run ends normally or throws.
     */
    private synchronized void startPolling() {
        if (pollFuture != null) {
            return;
        }
        UISupport.notifyOfTestStarted(multiConfigurationTestStep);
        startSyncMessages();

        pollFuture = ThreadPools.getThreadPool().submit(() -> {
            topPanel.updateConnectButtonState(true);
            try {
                MockTestRunner mockRunner = new MockTestRunner(multiConfigurationTestStep.getTestCase());
                MockTestRunContext mockContext = new MockTestRunContext(mockRunner, multiConfigurationTestStep);
                multiConfigurationTestStep.run(mockRunner, mockContext);
            } finally {
                pollFuture = null;
                stopSyncMessages();
                UISupport.notifyOfTestStopped(multiConfigurationTestStep);
                topPanel.updateConnectButtonState(false);
            }
        });
    }

    /**
     * Copies received messages into kafkaSubscribePanel every 100 ms until the thread is
     * interrupted. The constructor path, startPolling and the test-run listener all start it, and
     * the early return while a loop is set keeps them from stacking loops.
     */
    private void startSyncMessages() {
        if (syncMessagesThread != null) {
            return;
        }
        syncMessagesThread = new Thread(() -> {
            try {
                while (true) {
                    kafkaSubscribePanel.synchronizeMessages();
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                //interrupted, do nothing, stop consuming
            }
        });
        syncMessagesThread.start();
    }

    /**
     * After interrupting the loop and clearing the field, it syncs once more on the calling
     * thread, so messages that arrived after the loop's last pass still reach the panel.
     */
    private void stopSyncMessages() {
        if (syncMessagesThread == null) {
            return;
        }
        syncMessagesThread.interrupt();
        syncMessagesThread = null;
        kafkaSubscribePanel.synchronizeMessages();
    }

    /**
     * Each call starts a new worker and stores it in restThread; the response is set on restPanel
     * in afterRestSubmit, not by this thread.
     */
    private void sendRestRequest() {
        restThread = new Thread(() -> {
            topPanel.updateConnectButtonState(true);
            try {
                MockTestRunner mockRunner = new MockTestRunner(multiConfigurationTestStep.getTestCase());
                MockTestRunContext mockContext = new MockTestRunContext(mockRunner, multiConfigurationTestStep);
                multiConfigurationTestStep.run(mockRunner, mockContext);
            } finally {
                restThread = null;
                topPanel.updateConnectButtonState(false);
            }
        });
        restThread.start();
    }

    /**
     * Submits the step's test request with a fresh WsdlTestRunContext and keeps the returned
     * Submit for cancelling and for the close checks; progress comes back through
     * InternalSubmitListener.
     */
    private void sendGrpcRequest() {
        TestRequest testRequest = multiConfigurationTestStep.getTestRequest();
        try {
            // The flag is set before the submit starts. A failed submit is logged and resets it
            // to false, so afterGrpcSubmit applies no response for it.
            runFromDesktopPanel = true;
            submit = testRequest.submit(new WsdlTestRunContext(multiConfigurationTestStep), true);
        } catch (MissedEndpointException | IncorrectEndpointException e) {
            runFromDesktopPanel = false;
            // Endpoint problems log only their message, while other submit failures go through
            // Logging.logError.
            log.error(e.getMessage());
        } catch (Request.SubmitException submitException) {
            runFromDesktopPanel = false;
            Logging.logError(submitException);
        }
    }

    /**
     * Submits of other requests pass through unchanged. For this step's own request it sends the
     * test-started notice and updates the button through invokeLater, so the change happens on the
     * Swing thread. It always returns true and so never stops a submit.
     */
    private boolean beforeGrpcSubmit(Submit submit) {
        TestRequest request = multiConfigurationTestStep.getTestRequest();
        if (submit.getRequest() != request) {
            return true;
        }

        UISupport.notifyOfTestStarted(multiConfigurationTestStep);
        SwingUtilities.invokeLater(() -> topPanel.updateConnectButtonState(true));

        return true;
    }

    /**
     * Only this step's own request is handled. If the panel has closed meanwhile, the listener
     * removes itself and skips all UI work. Otherwise the button resets, one log line and one info
     * entry describe the outcome, the stop notice is sent and the flag is cleared.
     */
    private void afterGrpcSubmit(Submit submit, SubmitContext submitContext) {
        GrpcRequest request = (GrpcRequest) multiConfigurationTestStep.getTestRequest();
        if (submit.getRequest() != request) {
            return;
        }

        Submit.Status status = submit.getStatus();
        GrpcResponse response = (GrpcResponse) submit.getResponse();

        if (status == Submit.Status.FINISHED || status == Submit.Status.ERROR) {
            // Only FINISHED or ERROR submits started from this panel set the response on the
            // request and run the step's assertions on it.
            if (runFromDesktopPanel) {
                request.setResponse(response);
                ((GrpcStep) multiConfigurationTestStep).assertResponse(response, submitContext);
            }
        }

        // Cleared before the close check, so a later onClose no longer sees a running submit.
        this.submit = null;
        if (hasClosed) {
            request.removeSubmitListener(submitListener);
            return;
        }

        SwingUtilities.invokeLater(() -> topPanel.updateConnectButtonState(false));

        Operation operation = request.getOperation();
        // For example, operation "getUser" on interface "Users" gives "Users.getUser"; without an
        // operation the request name is used.
        String methodName =
                operation == null ? request.getName() : request.getInterface().getName() + "." + operation.getName();
        String message;
        String infoMessage;
        // CANCELED is checked first, and a null response counts as an error even when the status
        // is FINISHED.
        if (status == Submit.Status.CANCELED) {
            message = CANCELLED_STATUS_MESSAGE;
            infoMessage = String.format(CANCELLED_STATUS_INFO_MESSAGE, methodName);
        } else if (status == Submit.Status.ERROR || response == null) {
            message = ERROR_GETTING_RESPONSE_MESSAGE + submit.getError();
            infoMessage = String.format(ERROR_GETTING_RESPONSE_INFO_MESSAGE, methodName) + submit.getError();
        } else {
            message = String.format(RESPONSE_TIME_TAKEN_MESSAGE, response.getTimeTaken());
            infoMessage = String.format(RESPONSE_INFO_MESSAGE, methodName, response.getTimeTaken());
        }

        logMessagesFromArray(new String[]{message});
        log.info(infoMessage);

        UISupport.notifyOfTestStopped(multiConfigurationTestStep);
        runFromDesktopPanel = false;
    }

    /**
     * Builds an analytics event for the API connection selected in topPanel. Custom auth is always
     * judged against the active environment's service. The two Kafka views also compare connection
     * settings, and other views report the interface's definition type instead. When the service
     * is null, both comparisons fall back to fixed defaults.
     */
    private void sendApiConnectionEvent() {
        boolean isCustomAuth = false;
        boolean isCustomConnectionSettings = false;
        ApiConnectionDefinitionType definitionType = ApiConnectionDefinitionType.NONE;
        Service service = EnvironmentUtils.getActiveEnvironmentService(topPanel.getEndpointsModel().getApiConnection());

        isCustomAuth = isCustomAuthSettings(service);
        if (multiConfigurationTestStep.getActiveStepType() == MultiConfigurationStepView.KAFKA_PUBLISH ||
                multiConfigurationTestStep.getActiveStepType() == MultiConfigurationStepView.KAFKA_SUBSCRIBE) {
            isCustomConnectionSettings = isCustomConnectionSettings((KafkaCommonStep) multiConfigurationTestStep, service);
        } else {
            definitionType = ServiceTools.getDefinitionType(multiConfigurationTestStep.getInterface());
        }

        Analytics.getAnalyticsManager().trackEvent(new ApiConnectionEvent(
                multiConfigurationTestStep.getProtocolName(),
                multiConfigurationTestStep.getOperationName(),
                ApiConnectionSource.TEST_STEP.getName(),
                !isDefaultEnvironment(),
                isCustomAuth,
                isCustomConnectionSettings,
                false,
                definitionType));
    }

    /**
     * Dispatches by view, then sends the analytics event on every call, including an unhandled
     * view and starts that return early because a run is already under way.
     */
    public synchronized void startTestStep() {
        switch (multiConfigurationTestStep.getActiveStepType()) {
            case KAFKA_SUBSCRIBE:
                startPolling();
                break;
            case KAFKA_PUBLISH:
                startPublishMessage();
                break;
            case REST:
                sendRestRequest();
                break;
            case GRPC:
                sendGrpcRequest();
                break;
            default:
                break;
        }
        sendApiConnectionEvent();
    }

    /**
     * The step is cancelled before any view-specific cleanup. KAFKA_SUBSCRIBE then waits on
     * pollFuture while holding this panel's lock and logs any failure of the task. KAFKA_PUBLISH
     * interrupts the publish thread, REST only resets restThread and the button, and GRPC cancels
     * the stored submit.
     */
    public synchronized void stopTestStep() {
        multiConfigurationTestStep.cancel();
        switch (multiConfigurationTestStep.getActiveStepType()) {
            case KAFKA_SUBSCRIBE:
                if (pollFuture != null && !pollFuture.isDone()) {
                    try {
                        pollFuture.get();
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                    pollFuture = null;
                }
                break;
            case KAFKA_PUBLISH:
                if (publishThread != null) {
                    publishThread.interrupt();
                    publishThread = null;
                }
                break;
            case REST:
                onRestRequestCancel();
                break;
            case GRPC:
                if (submit != null) {
                    submit.cancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the submit so onClose can see whether it is still running; returning true lets the
     * submit go ahead.
     */
    public boolean beforeRestSubmit(Submit submit) {
        UISupport.notifyOfTestStarted(multiConfigurationTestStep);
        this.submit = submit;
        return true;
    }

    /**
     * Ignored unless the step shows the REST view. FINISHED passes the response to restPanel and
     * ERROR clears it, each resetting the button on the Swing thread; other statuses touch
     * neither. Every status is then logged, the stored submit cleared, the stop notice sent and
     * the navigator repainted.
     */
    public void afterRestSubmit(Submit submit) {
        if (!multiConfigurationTestStep.getActiveStepType().equals(MultiConfigurationStepView.REST)) {
            return;
        }
        Submit.Status status = submit.getStatus();
        if (status == Submit.Status.FINISHED) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Response response = submit.getResponse();
                    restPanel.setRestResponse(response);
                    // topPanel is checked for null before use here, unlike in the ERROR branch.
                    if (topPanel != null) {
                        topPanel.updateConnectButtonState(false);
                    }
                }
            });
        } else if (status == Submit.Status.ERROR) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    topPanel.updateConnectButtonState(false);
                    restPanel.setRestResponse(null);
                }
            });
        }
        logRestMessages(submit, status);
        this.submit = null;

        UISupport.notifyOfTestStopped(multiConfigurationTestStep);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ApplicationEnvironment.getNavigator().repaint();
            }
        });
    }

    /**
     * Builds one log line and one info entry from the status, in the same order of checks as the
     * GRPC handler, but its byte count also includes attachments.
     */
    private void logRestMessages(Submit submit, Submit.Status status) {
        RestRequest request = (RestRequest) submit.getRequest();
        Response response = submit.getResponse();
        String methodName = request.getOperation() == null ? request.getName()
                : request.getOperation().getInterface().getName() + "." + request.getOperation().getName();
        String message;
        String infoMessage;
        if (status == Submit.Status.CANCELED) {
            message = CANCELLED_STATUS_MESSAGE;
            infoMessage = String.format(CANCELLED_STATUS_INFO_MESSAGE, methodName);
        } else if (status == Submit.Status.ERROR || response == null) {
            message = ERROR_GETTING_RESPONSE_MESSAGE + submit.getError();
            infoMessage = String.format(ERROR_GETTING_RESPONSE_INFO_MESSAGE, methodName)
                    + submit.getError();

        } else {
            // Attachment sizes are added to the content length; for example a 120 ms response of
            // 300 bytes with attachments of 50 and 25 bytes logs "response time: 120 ms (375
            // bytes)".
            long attachmentsSize = 0;
            if (response.getAttachments().length > 0) {
                for (Attachment att : response.getAttachments()) {
                    attachmentsSize += att.getSize();
                }
            }
            message = String.format(REST_RESPONSE_TIME_TAKEN_MESSAGE, response.getTimeTaken(),
                    response.getContentLength() + attachmentsSize);
            infoMessage = String.format(REST_GOT_REST_RESPONSE_INFO_MESSAGE, methodName,
                    response.getTimeTaken(),
                    response.getContentLength() + attachmentsSize);
        }

        logMessagesFromArray(new String[]{message});
        log.info(infoMessage);
    }

    /**
     * Only forgets the worker and resets the button; stopTestStep has already called the step's
     * cancel before this runs.
     */
    private void onRestRequestCancel() {
        restThread = null;
        topPanel.updateConnectButtonState(false);
    }

    /**
     * With canCancel and a running submit, the user is asked first: a null answer keeps the window
     * open, yes cancels a still-running submit, and either answer sets hasClosed. Without a
     * running submit the GRPC listener is removed at once. Without canCancel a running submit is
     * cancelled without asking. Once the base class agrees to close, the listeners, panels and
     * actions set up earlier are released.
     */
    @Override
    public boolean onClose(boolean canCancel) {
        if (canCancel) {
            if (submit != null && submit.getStatus() == Submit.Status.RUNNING) {
                Boolean retVal = UISupport.confirmOrCancel(CLOSING_WINDOW_QUESTION, CLOSING_WINDOW_TITLE);
                if (retVal == null) {
                    return false;
                } else {
                    // The status is checked again because the submit may have ended while the
                    // dialog was open.
                    if (retVal && submit.getStatus() == Submit.Status.RUNNING) {
                        submit.cancel();
                    }
                    hasClosed = true;
                }
            } else {
                TestRequest request = multiConfigurationTestStep.getTestRequest();
                request.removeSubmitListener(submitListener);
            }
        } else {

            if (submit != null && submit.getStatus() == Submit.Status.RUNNING) {
                submit.cancel();
                hasClosed = true;
            } else {
                TestRequest request = multiConfigurationTestStep.getTestRequest();
                request.removeSubmitListener(submitListener);
            }
        }

        // If the base class refuses to close, nothing below is released.
        if (!super.onClose(canCancel)) {
            return false;
        }

        multiConfigurationTestStep.setTestStepTopPanelHandler(null);
        topPanel.release();
        if (showEditorAction != null) {
            showEditorAction.release();
        }

        if (assertionsPanel != null) {
            assertionsPanel.release();
        }

        if (inspectorPanel != null) {
            inspectorPanel.release();
        }

        // Both the step's reference and the listener's own resources are let go.
        multiConfigurationTestStep.removeEndpointChangeListener();
        if (endpointChangeListener != null) {
            endpointChangeListener.release();
        }

        multiConfigurationTestStep.setTestStepRunListener(null);
        if (internalTestStepRunListener != null) {
            internalTestStepRunListener.release();
            internalTestStepRunListener = null;
        }

        // Mirrors the constructor, which attached restSubmitListener only for the REST view.
        if (multiConfigurationTestStep.getActiveStepType() == MultiConfigurationStepView.REST) {
            RestMultiConfigurationTestStep testStep = (RestMultiConfigurationTestStep) multiConfigurationTestStep;
            testStep.getHttpRequest().removeSubmitListener(restSubmitListener);
        }

        if (testMonitorListener != null) {
            ApplicationEnvironment.getTestMonitor().removeTestMonitorListener(testMonitorListener);
            testMonitorListener = null;
        }

        if (testRunListener != null) {
            multiConfigurationTestStep.getTestCase().removeTestRunListener(testRunListener);
            testRunListener = null;
        }

        if (restPanel != null) {
            restPanel.removePropertyChangeListener(this);
            restPanel.release();
        }

        if (kafkaSubscribePanel != null) {
            kafkaSubscribePanel.removePropertyChangeListener(this);
            kafkaSubscribePanel.release();
        }

        if (kafkaPublishPanel != null) {
            kafkaPublishPanel.removePropertyChangeListener(this);
            kafkaPublishPanel.release();
        }

        if (grpcPanel != null) {
            grpcPanel.removePropertyChangeListener(this);
            grpcPanel.release();
        }
        // The event bus was registered last in the constructor and is unregistered last here.
        eventBus.unregister(this);
        return true;
    }

    /**
     * restPanel exists only for the REST view, so other views ignore the change.
     */
    public void onMediaTypeListChanged() {
        if (Objects.nonNull(restPanel)) {
            restPanel.onMediaTypeListChanged();
        }
    }

    /**
     * Registered only for KAFKA_SUBSCRIBE steps. It starts the message sync before any step of the
     * test case runs and stops it after any step finishes; both beforeStep overloads do the same.
     */
    private class InternalTestRunListener extends TestRunListenerAdapter {

        @Override
        public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            startSyncMessages();
        }

        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
            stopSyncMessages();
        }

        @Override
        public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
            startSyncMessages();
        }
    }

    /**
     * Disables the connect button when a load test, security test or test-case run starts on this
     * step's test case. Each finish asks the test monitor again, so the button stays disabled
     * until no running test uses the test case.
     */
    private class InternalTestMonitorListener extends TestMonitorListenerAdapter {
        public void loadTestFinished(LoadTestRunner runner) {
            topPanel.setConnectButtonEnabled(
                    !ApplicationEnvironment.getTestMonitor().hasRunningTest(getModelItem().getTestCase()));
        }

        public void loadTestStarted(LoadTestRunner runner) {
            if (runner.isRunningTestCase(getModelItem().getTestCase())) {
                topPanel.setConnectButtonEnabled(false);
            }
        }

        public void securityTestFinished(SecurityTestRunner runner) {
            topPanel.setConnectButtonEnabled(
                    !ApplicationEnvironment.getTestMonitor().hasRunningTest(getModelItem().getTestCase()));
        }

        public void securityTestStarted(SecurityTestRunner runner) {
            if (runner.getSecurityTest().getTestCase() == getModelItem().getTestCase()) {
                topPanel.setConnectButtonEnabled(false);
            }
        }

        @Override
        public void testCaseFinished(TestCaseRunner runner) {
            topPanel.setConnectButtonEnabled(
                    !ApplicationEnvironment.getTestMonitor().hasRunningTest(getModelItem().getTestCase()));
        }

        public void testCaseStarted(TestCaseRunner runner) {
            if (runner.getTestCase() == getModelItem().getTestCase()) {
                topPanel.setConnectButtonEnabled(false);
            }
        }
    }

    /**
     * Routes submit callbacks to the GRPC handlers only while the view is GRPC; before-submit
     * returns true in every case.
     */
    private class InternalSubmitListener implements SubmitListener {
        @Override
        public boolean beforeSubmit(Submit submit, SubmitContext context) {
            if (multiConfigurationTestStep.getActiveStepType() == MultiConfigurationStepView.GRPC) {
                return beforeGrpcSubmit(submit);
            }
            return true;
        }

        @Override
        public void afterSubmit(Submit submit, SubmitContext context) {
            if (multiConfigurationTestStep.getActiveStepType() == MultiConfigurationStepView.GRPC) {
                afterGrpcSubmit(submit, context);
            }
        }
    }

    /**
     * Bound to the top panel's run control; it starts the step through startTestStep.
     */
    public class RunAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            MultiConfigurationTestStepDesktopPanel.this.startTestStep();
        }
    }

    /**
     * Opens the connection settings dialog only for the two Kafka views; for REST and GRPC it does
     * nothing.
     */
    class EditConnectionSettingsAction extends AbstractAction {
        public EditConnectionSettingsAction() {
            super(CONNECTION_SETTINGS);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (multiConfigurationTestStep.getActiveStepType() == MultiConfigurationStepView.KAFKA_PUBLISH ||
                    multiConfigurationTestStep.getActiveStepType() == MultiConfigurationStepView.KAFKA_SUBSCRIBE) {
                EditConnectionSettingsDialog dialog = new EditConnectionSettingsDialog((KafkaCommonStep) multiConfigurationTestStep);
                UISupport.showDialog(dialog);
            }
        }
    }

    /**
     * Bound to alt X, and its tooltip text comes from the step; a trigger calls stopTestStep.
     */
    private class CancelAction extends AbstractAction {
        public CancelAction() {
            putValue(SHORT_DESCRIPTION, multiConfigurationTestStep.getCancelActionDescription());
            putValue(ACCELERATOR_KEY, UISupport.getKeyStroke("alt X"));
        }

        @Override
        public void actionPerformed(@Nullable ActionEvent e) {
            stopTestStep();
        }
    }

    /**
     * A null list counts as not empty, so a step with null properties is treated as having custom
     * properties.
     */
    private static boolean isEmptyProperties(PropertiesTypeConfig properties) {
        if (properties != null && properties.sizeOfPropertyArray() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Two nulls are the same; one null is not. Otherwise the sizes must match and each property of
     * the first list must have a match in the second, so order does not count: {a=1, b=2} against
     * {b=2, a=1} returns true.
     */
    private static boolean isSameProperties(PropertiesTypeConfig properties1, PropertiesTypeConfig properties2) {
        if (properties1 == null) {
            if (properties2 == null) {
                return true;
            } else {
                return false;
            }
        } else {
            if (properties2 == null) {
                return false;
            }
        }
        // The size check only compares counts, so {a=1, a=1} against {a=1, b=2} passes it and then
        // finds a match for each entry of the first list, returning true.
        if (properties1.sizeOfPropertyArray() != properties2.sizeOfPropertyArray()) {
            return false;
        }
        // every property must have a counterpart with the same name and value
        for (PropertyConfig property1 : properties1.getPropertyList()) {
            boolean found = false;
            for (PropertyConfig property2 : properties2.getPropertyList()) {
                // Names and values are compared with equals, so a null name or value in the first
                // list throws NullPointerException.
                if (property1.getName().equals(property2.getName()) && property1.getValue().equals(property2.getValue())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compared by equals with the shared default environment instance.
     */
    private boolean isDefaultEnvironment() {
        return DefaultEnvironment.getInstance().equals(multiConfigurationTestStep.getProject().getActiveEnvironment());
    }

    /**
     * With a service, auth is custom when the step's profile differs from the endpoint's, compared
     * null-safe so two nulls are equal. Without one, any profile other than "No Authorization",
     * null included, counts as custom.
     */
    private boolean isCustomAuthSettings(@Nullable Service service) {
        if (service != null) {
            return !org.apache.commons.lang3.StringUtils.equals(multiConfigurationTestStep.getAuthProfile(), service.getEndpoint().getConfig().getAuthProfile());
        }
        return !"No Authorization".equals(multiConfigurationTestStep.getAuthProfile());
    }

    /**
     * Returns true at the first difference. With a service, the step's schema registry URL and
     * auth profile, its connection properties and, for subscribers, the close condition and three
     * limits are compared with the endpoint's settings. Without a service, the same fields are
     * compared with fixed defaults.
     */
    private static boolean isCustomConnectionSettings(KafkaCommonStep kafkaStep, @Nullable Service service) {
        KafkaCommonConnectionSettings stepSettings = kafkaStep.getConnectionSettings();
        if (service != null) {
            // The endpoint-side settings are read from the service endpoint's config together with
            // the step's project.
            EndpointKafkaConnectionSettingsHolder endpointSettings = new EndpointKafkaConnectionSettingsHolder(service.getEndpoint().getConfig(), kafkaStep.getProject());

            String stepSchemaRegistry = stepSettings.getSchemaRegistryUrl();
            String endpointSchemaRegistry = endpointSettings.getSchemaRegistryUrl();
            if (!org.apache.commons.lang3.StringUtils.equals(stepSchemaRegistry, endpointSchemaRegistry)) {
                return true;
            }

            String stepSchemaAuthProfileName = stepSettings.getSchemaRegistryAuthProfile();
            String endpointSchemaAuthProfileName = endpointSettings.getSchemaRegistryAuthProfile();
            if (!org.apache.commons.lang3.StringUtils.equals(stepSchemaAuthProfileName, endpointSchemaAuthProfileName)) {
                return true;
            }

            switch (kafkaStep.getActiveStepType()) {
                case KAFKA_SUBSCRIBE:
                    KafkaSubscribeConnectionSettings subscribeStepSettings = (KafkaSubscribeConnectionSettings) stepSettings;
                    if (!isSameProperties(subscribeStepSettings.getSubscribeConnectionProperties(), endpointSettings.getSubscribeConnectionProperties())) {
                        return true;
                    }
                    // All four subscriber values must equal the endpoint's; any one difference
                    // makes the settings custom.
                    if (!(subscribeStepSettings.getCloseConditionType() == endpointSettings.getCloseConditionType() &&
                            subscribeStepSettings.getMaxIdleTime() == endpointSettings.getMaxIdleTime() &&
                            subscribeStepSettings.getMaxMessagesReceived() == endpointSettings.getMaxMessagesReceived() &&
                            subscribeStepSettings.getMaxRunTime() == endpointSettings.getMaxRunTime())) {
                        return true;
                    }
                    break;
                case KAFKA_PUBLISH:
                    KafkaPublishConnectionSettings publishConnectionSettings = (KafkaPublishConnectionSettings) stepSettings;
                    if (!isSameProperties(publishConnectionSettings.getPublishConnectionProperties(), endpointSettings.getPublishConnectionProperties())) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // && binds tighter than ||, so this is true for a non-blank registry URL, or for a
            // non-null auth profile other than "No Authorization".
            if (org.apache.commons.lang3.StringUtils.isNotBlank(stepSettings.getSchemaRegistryUrl()) ||
                    stepSettings.getSchemaRegistryAuthProfile() != null && !stepSettings.getSchemaRegistryAuthProfile().equals("No Authorization")) {
                return true;
            }

            switch (kafkaStep.getActiveStepType()) {
                case KAFKA_SUBSCRIBE:
                    KafkaSubscribeConnectionSettings subscribeStepSettings = (KafkaSubscribeConnectionSettings) stepSettings;
                    if (!isEmptyProperties(subscribeStepSettings.getSubscribeConnectionProperties())) {
                        return true;
                    }
                    // Only the exact combination of DEFAULT_CLOSE_CONDITION_TYPE, 60, 50 and 60
                    // counts as default; for example, a max idle time of 30 makes the settings
                    // custom.
                    if (!(subscribeStepSettings.getCloseConditionType() == KafkaSubscribeConnectionSettings.DEFAULT_CLOSE_CONDITION_TYPE &&
                            subscribeStepSettings.getMaxIdleTime() == 60 &&
                            subscribeStepSettings.getMaxMessagesReceived() == 50 &&
                            subscribeStepSettings.getMaxRunTime() == 60)) {
                        return true;
                    }
                    break;
                case KAFKA_PUBLISH:
                    KafkaPublishConnectionSettings publishConnectionSettings = (KafkaPublishConnectionSettings) stepSettings;
                    if (!isEmptyProperties(publishConnectionSettings.getPublishConnectionProperties())) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}
