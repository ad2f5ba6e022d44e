// Stand-in for the host platform's editor of an HTTP request: a header, a toolbar with the endpoint and the run and
// cancel buttons, the request and response editors side by side, and a footer with the state of the last submit.
// Run sends the request (its submit tells this panel before and after); the response editor shows the response.
package com.eviware.soapui.impl.support.panels;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModel;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.impl.wsdl.panels.assertions.RequestAssertionsPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.StepAssertedRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.log.JLogList;
import com.eviware.soapui.ui.readydialog.support.EditorType;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractHttpRequestDesktopPanel<T extends ModelItem, T2 extends ModelItem>
        extends ModelItemHeaderDesktopPanel<T> implements SubmitListener {
    private static final Logger log = LogManager.getLogger(AbstractHttpRequestDesktopPanel.class);
    protected static final Color LABEL_COLOR = GlobalStyles.Common.ENABLED_TEXT_COLOR;

    private final T2 request;
    protected EndpointsComboBoxModel endpointsModel;
    protected JComponent endpointComponent;
    protected ModelItemXmlEditor<?, ?> requestEditor;
    protected ModelItemXmlEditor<?, ?> responseEditor;
    protected JComponentInspector<?> logInspector;
    protected JInspectorPanel inspectorPanel;
    protected JComponentInspector<?> assertionInspector;
    protected AssertionsPanel assertionsPanel;
    private JLogList logArea;
    private long startTime;
    private final Action runAction = new RunAction();
    private final Action cancelAction = new CancelAction();
    private JButton runButton;
    private JButton cancelButton;
    private SBLabel statusLabel;
    private volatile Submit submit;

    protected AbstractHttpRequestDesktopPanel(T modelItem, T2 request) {
        super(modelItem);
        this.request = request;
        init(request);
    }

    /**
     * Called once by the constructor; subclasses of a given request type override this one.
     */
    protected void init(T2 request) {
        init((AbstractHttpRequestInterface<?>) request);
    }

    /**
     * Sets the endpoints model and builds the panel.
     */
    protected void init(AbstractHttpRequestInterface<?> request) {
        setEndpointsModel(this.request);
        request.addSubmitListener(this);
        if (request != getModelItem()) {
            request.addPropertyChangeListener(this);
        }
        buildDesktopPanelUI();
    }

    private AbstractHttpRequestInterface<?> httpRequest() {
        return (AbstractHttpRequestInterface<?>) request;
    }

    public T2 getRequest() {
        return request;
    }

    public void setEndpointsModel(T2 request) {
        endpointsModel = new EndpointsComboBoxModel((AbstractHttpRequestInterface<?>) request);
    }

    public String getModelItemSimpleName() {
        return getModelItem().getClass().getSimpleName();
    }

    protected EditorType getEditorType() {
        return EditorType.ApiRequest;
    }

    protected String getHelpUrl() {
        return null;
    }

    @Override
    protected Component buildToolbar() {
        JPanel toolbar = new SBPanel(new MigLayout("", "0[grow,fill]5[]5[]0", "0[]0"));
        endpointComponent = buildEndpointComponent();
        toolbar.add(buildEndpointPanel());
        toolbar.add(getRunButton());
        insertButtons(toolbar);
        return toolbar;
    }

    /**
     * Adds the buttons after the run button: cancel, and those of createButtonsPanel.
     */
    protected void insertButtons(JPanel toolbar) {
        toolbar.add(createButtonsPanel());
    }

    protected JPanel createButtonsPanel() {
        JPanel buttonsPanel = new SBPanel(new MigLayout("", "0[]5", "0[]0"));
        buttonsPanel.add(getCancelButton());
        return buttonsPanel;
    }

    /**
     * The endpoint component with its label; the component is built by buildEndpointComponent.
     */
    protected JPanel buildEndpointPanel() {
        JPanel endpointPanel = new SBPanel(new MigLayout("", "0[grow,fill]0", "0[]0"));
        if (endpointComponent == null) {
            endpointComponent = buildEndpointComponent();
        }
        if (endpointComponent != null) {
            endpointPanel.add(endpointComponent);
        }
        return endpointPanel;
    }

    /**
     * An editable combo box of the endpoints; the chosen or typed one becomes the request's endpoint.
     */
    protected JComponent buildEndpointComponent() {
        JComboBox<String> endpointCombo = new JComboBox<>(endpointsModel);
        endpointCombo.setEditable(true);
        endpointCombo.getAccessibleContext().setAccessibleName("Endpoint");
        endpointCombo.setToolTipText(httpRequest().getEndpoint());
        return endpointCombo;
    }

    /**
     * In an environment, the endpoint comes from the environment's service: the combo box then shows it and cannot
     * be changed.
     */
    protected void enableEndpointCombo(JComboBox<?> endpointCombo, WsdlProjectPro project) {
        endpointCombo.setEnabled(!(project != null && project.isEnvironmentMode() && isEnvironmentSelected()));
    }

    protected boolean isEnvironmentSelected() {
        return EnvironmentUtils.isEnvironmentSelected(request);
    }

    @Override
    protected Component buildViewContainer() {
        JPanel container = new SBPanel(new BorderLayout());
        container.add(buildContent(), BorderLayout.CENTER);
        JComponent footer = buildFooter();
        if (footer != null) {
            container.add(footer, BorderLayout.SOUTH);
        }
        return container;
    }

    /**
     * The request editor beside the response editor.
     */
    protected JComponent buildContent() {
        requestEditor = buildRequestEditor();
        responseEditor = buildResponseEditor();
        JSplitPane split = UISupport.createHorizontalSplit(requestEditor, responseEditor);
        split.setResizeWeight(0.5);
        split.setPreferredSize(new java.awt.Dimension(600, 400));
        requestEditor.setMinimumSize(new java.awt.Dimension(100, 100));
        responseEditor.setMinimumSize(new java.awt.Dimension(100, 100));
        return split;
    }

    /**
     * The content of a request step's editor: the request and response editors, with the Assertions and Request Log
     * inspectors of the step's request below them.
     */
    protected JComponent buildTestStepContent(JComponent content, StepAssertedRequest testRequest) {
        inspectorPanel = JInspectorPanelFactory.buildRequestInspectorPanel(content, getModelItemSimpleName());
        assertionsPanel = buildAssertionsPanel(testRequest);
        assertionInspector = buildAssertionsInspector(assertionsPanel, testRequest);
        inspectorPanel.addInspector(assertionInspector);
        logArea = buildLogPanel();
        logInspector = buildLogInspector(logArea);
        inspectorPanel.addInspector(logInspector);
        updateStatusIcon(testRequest.getAssertionStatus(), assertionInspector, inspectorPanel);
        return inspectorPanel.getComponent();
    }

    protected abstract ModelItemXmlEditor<?, ?> buildRequestEditor();

    protected abstract ModelItemXmlEditor<?, ?> buildResponseEditor();

    public ModelItemXmlEditor<?, ?> getRequestEditor() {
        return requestEditor;
    }

    public ModelItemXmlEditor<?, ?> getResponseEditor() {
        return responseEditor;
    }

    /**
     * The status line of the last submit: time taken and size, or why it failed.
     */
    protected JComponent buildFooter() {
        JPanel footer = new SBPanel(new BorderLayout());
        statusLabel = SBLabelFactory.createDefaultLabelNoUppercase(" ").build();
        footer.add(statusLabel, BorderLayout.WEST);
        return footer;
    }

    protected Border buildFooterBorder() {
        return BorderFactory.createEmptyBorder(4, 0, 0, 0);
    }

    public JButton getRunButton() {
        if (runButton == null) {
            runButton = SBButtonBuilder.createPrimaryButton().setAction(runAction).build();
            runButton.getAccessibleContext().setAccessibleName("Run");
        }
        return runButton;
    }

    protected JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = SBButtonBuilder.createSecondaryButton().setAction(cancelAction).build();
            cancelAction.setEnabled(false);
        }
        return cancelButton;
    }

    public Action getRunAction() {
        return runAction;
    }

    public Submit getSubmit() {
        return submit;
    }

    protected void setRunButtonState(boolean enabled) {
        runAction.setEnabled(enabled);
    }

    public void onSubmit() {
        if (submit != null && submit.getStatus() == Submit.Status.RUNNING) {
            return;
        }
        try {
            submit = doSubmit(true);
        } catch (Exception e) {
            setStatusText(e.getMessage());
            UISupport.showErrorMessage(e.getMessage());
        }
    }

    protected Submit doSubmit(boolean runFromToolbar)
            throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
        return httpRequest().submit(new WsdlSubmitContext(getModelItem()), true);
    }

    /**
     * Tracks that a request of this kind was sent from the given place (API editor or test step).
     */
    protected void sendApiConnectionEvent(String source) {
        Analytics.trackAction(ReadyApiActions.SEND_API_CONNECTION_REQUEST, "Source", source, "Type",
                getModelItemSimpleName());
    }

    @Override
    public boolean beforeSubmit(Submit submit, SubmitContext context) {
        startTime = System.currentTimeMillis();
        SwingUtilities.invokeLater(() -> {
            setRunButtonState(false);
            cancelAction.setEnabled(true);
            setStatusText("Sending " + request.getName() + "…");
        });
        return true;
    }

    @Override
    public void afterSubmit(Submit submit, SubmitContext context) {
        SwingUtilities.invokeLater(() -> {
            setRunButtonState(true);
            cancelAction.setEnabled(false);
            String message;
            String infoMessage;
            if (submit.getStatus() == Submit.Status.ERROR) {
                message = "Error getting response; " + submit.getError();
                infoMessage = message;
                log.warn("Error getting response for [" + request.getName() + "]", submit.getError());
            } else if (submit.getStatus() == Submit.Status.CANCELED) {
                message = "Request was canceled";
                infoMessage = message;
            } else {
                HttpResponse response = (HttpResponse) submit.getResponse();
                message = "Got response with status " + response.getStatusCode();
                infoMessage = "response time: " + response.getTimeTaken() + "ms ("
                        + response.getContentAsString().length() + " bytes)";
            }
            logMessages(message, infoMessage);
        });
    }

    /**
     * Shows the outcome of a submit in the footer.
     */
    protected void logMessages(String message, String infoMessage) {
        setStatusText(infoMessage);
        if (logArea != null) {
            logArea.addLine(DateUtil.formatExtraFull(new Date(startTime)) + " - " + message + "; " + infoMessage);
        }
    }

    private void setStatusText(String text) {
        if (statusLabel != null) {
            statusLabel.setText(text);
        }
    }

    protected AssertionsPanel buildAssertionsPanel(Assertable assertable) {
        return new RequestAssertionsPanel(assertable);
    }

    protected JComponentInspector<?> buildAssertionsInspector(AssertionsPanel assertionsPanel, Assertable assertable) {
        return new JComponentInspector<>(assertionsPanel, "Assertions", "Assertions for this Request", true);
    }

    protected JLogList buildLogPanel() {
        return new JLogList("Request Log");
    }

    protected JComponentInspector<?> buildLogInspector(JLogList logList) {
        return new JComponentInspector<>(logList, "Request Log", "Log of requests", true);
    }

    /**
     * A request step's Assertions inspector shows the assertions' overall status; the endpoint field shows a new
     * endpoint.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (AbstractHttpRequestInterface.ENDPOINT_PROPERTY.equals(evt.getPropertyName())
                && endpointComponent instanceof JComboBox<?> endpointCombo) {
            SwingUtilities.invokeLater(() -> endpointCombo.configureEditor(endpointCombo.getEditor(),
                    endpointCombo.getSelectedItem()));
        }
        if (request instanceof StepAssertedRequest testRequest && assertionsPanel != null
                && testRequest.getStatusPropertyName().equals(evt.getPropertyName())) {
            SwingUtilities.invokeLater(() -> updateStatusIcon(testRequest.getAssertionStatus(), assertionInspector,
                    inspectorPanel));
        }
        super.propertyChange(evt);
    }

    @Override
    protected boolean release() {
        if (submit != null && submit.getStatus() == Submit.Status.RUNNING) {
            submit.cancel();
        }
        httpRequest().removeSubmitListener(this);
        request.removePropertyChangeListener(this);
        if (requestEditor != null) {
            requestEditor.release();
        }
        if (responseEditor != null) {
            responseEditor.release();
        }
        if (assertionsPanel != null) {
            assertionsPanel.release();
        }
        if (inspectorPanel != null) {
            inspectorPanel.release();
        }
        return super.release();
    }

    private class RunAction extends AbstractAction {
        RunAction() {
            super("Send");
            putValue(SHORT_DESCRIPTION, "Submits this request to the specified endpoint URL");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            onSubmit();
        }
    }

    private class CancelAction extends AbstractAction {
        CancelAction() {
            super("Cancel");
            putValue(SHORT_DESCRIPTION, "Aborts the ongoing submit");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (submit != null) {
                submit.cancel();
            }
        }
    }
}
