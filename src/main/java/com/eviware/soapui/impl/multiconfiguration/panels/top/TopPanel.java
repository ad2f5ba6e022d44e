/*
 * Builds the header of a multi-configuration test step editor as a three-column grid: protocol,
 * endpoint and authorization profile on top, and operation, resource (plus parameters for REST)
 * and the connect and settings buttons below. The constructor builds every component first. Then
 * setListeners fetches the project, which enableEndpointCombo and registerServiceEndpointListener
 * both read, so that order must hold. Connection state lives in isConnected, which
 * updateConnectButtonState writes on the Swing event thread and the connect button reads to choose
 * between the run and cancel actions. An environment switch refreshes the endpoint model and moves
 * the service listener to the new environment, and release detaches every listener.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.top;

import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.panels.MultiConfigurationStyle;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentEventSupport;
import com.eviware.soapui.model.environment.ServiceListener;
import com.eviware.soapui.model.environment.ServiceListenerAdapter;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.readydialog.support.EditorType;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.util.RoundedCornerBorderContainer;
import com.welvitro.ready.util.RoundedCornerBorderView;

import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import static com.eviware.soapui.impl.multiconfiguration.panels.top.TopPanelTools.createLightLabel;
import static com.eviware.soapui.impl.multiconfiguration.panels.top.TopPanelTools.putComponentInDisabledContainer;
import static com.welvitro.ready.ui.style.GlobalStyles.Common.ENABLED_TEXT_COLOR;
import static com.welvitro.ready.ui.style.GlobalStyles.Fonts.LIGHT_COLOR;
import static com.welvitro.ready.ui.style.GlobalStyles.Fonts.REGULAR_LABEL_COLOR;

public class TopPanel extends SBPanel implements Releasable, TopPanelHandler, EndpointModelProvider {
    private static final String END_POINT_COMBO_BOX = "EndPointComboBox";
    private static final String DISCONNECT = "Disconnect";
    private static final String CONNECT = "Connect";
    public static final String PROTOCOL = "Protocol";
    public static final String ENDPOINT = "Endpoint";
    public static final String AUTHORIZATION_PROFILE = "Authorization Profile";
    public static final String OPERATION = "Operation";
    public static final String PARAMETERS_TITLE_MESSAGE = "Parameters";

    public static final String TEST_STEP_PREFIX = "api_connection_test_step_";
    private static final String CHANNEL_TEXT_FIELD_NAME = TEST_STEP_PREFIX + "header_channel_textfield";
    private static final String OPERATION_LABEL_NAME = TEST_STEP_PREFIX + "header_operation_label";
    private static final String PARAMETERS_TEXT_FIELD_NAME = TEST_STEP_PREFIX + "header_parameters_textfield";

    private WsdlProject project;
    private ProMultiConfigurationTestStep testStep;
    private SBLabel protocolLabelHeader;
    private SBLabel protocolLabel;
    private JComponent endpointComboComponent;
    private SBLabel endpointComboHeader;
    private SBComboBox<?> endpointCombo;
    private EndpointsComboBoxModelPro endpointsModel;

    /**
     * Rebuilt on each registration. activeEnvironment records the environment the listener was
     * added to, so it can be removed from that same environment after a switch.
     */
    private ServiceListener serviceEndpointListener;
    private Environment activeEnvironment;

    private SBLabel authorizationPanelLabel;
    private AuthorizationPanel authorizationPanel;

    private SBLabel operationLabelHeader;
    private SBLabel operationLabel;

    private SBLabel resourceLabelHeader;
    private SBTextField resourceTextField;

    private SBLabel parametersLabelHeader;
    private SBTextField parametersTextField;
    private JPanel resourceHeaderPanel;
    private JPanel resourcePanel;

    private JPanel buttonPanel;
    private JButton connectButton;
    private JButton editSettingsButton;

    private ProjectListenerAdapter projectListener;
    private PropertyChangeListener propertyChangeListener;
    private EditorType editorType;
    private AbstractAction runAction;
    private AbstractAction cancelAction;
    private AbstractAction editConnectionSettingsAction;
    /**
     * True while the step is connected. It is set on the event thread by updateConnectButtonState
     * and decides which action the connect button fires.
     */
    private boolean isConnected;

    public TopPanel(ProMultiConfigurationTestStep testStep, AbstractAction runAction, AbstractAction cancelAction, AbstractAction editConnectionSettingsAction, PropertyChangeListener propertyChangeListener, EditorType editorType) {
        this.testStep = testStep;
        this.runAction = runAction;
        this.cancelAction = cancelAction;
        this.editConnectionSettingsAction = editConnectionSettingsAction;
        this.propertyChangeListener = propertyChangeListener;
        this.editorType = editorType;
        init();
        setListeners();
        // Runs after setListeners because this call and the next one both read project, which
        // setListeners assigns and which is null before that.
        enableEndpointCombo(endpointCombo, project);
        registerServiceEndpointListener();
    }

    private void init() {
        initializeComponents();
        addComponents();
    }

    private void initializeComponents() {
        buildProtocolComponent();
        buildEndpointComponent();
        buildAuthProfileComponent();
        buildOperationComponent();
        buildResourceComponent();
        buildButtonsComponent();
    }

    private void buildProtocolComponent() {
        protocolLabelHeader = TopPanelTools.createLightLabel(PROTOCOL);
        protocolLabel = TopPanelTools.createDisabledLabels(testStep.getProtocolName());
    }

    private void buildEndpointComponent() {
        endpointsModel = new EndpointsComboBoxModelPro(testStep);
        endpointComboHeader = TopPanelTools.createLabel(ENDPOINT, ENABLED_TEXT_COLOR);
        // Editable so an endpoint can be typed; typed text reaches the model through the document
        // listener wired in setEndpointComboBoxListeners.
        endpointCombo = SBComboBoxFactory.medium().accessibleName(END_POINT_COMBO_BOX).model(endpointsModel).build();
        endpointCombo.setEditable(true);
        endpointCombo.setOpaque(true);
        endpointComboComponent = new SBPanel(new GridLayout());
        endpointComboComponent.add(endpointCombo);
    }

    protected void registerServiceEndpointListener() {
        // Removing the previous listener first keeps only one registration alive, so repeated
        // environment switches do not stack refresh callbacks on old environments.
        unregisterServiceEndpointListener();
        activeEnvironment = project.getActiveEnvironment();
        // A removed service or changed endpoint data makes the endpoint list stale, so both
        // callbacks just refresh the combo box model.
        serviceEndpointListener = new ServiceListenerAdapter() {
            @Override
            public void serviceRemoved() {
                endpointsModel.refresh();
            }

            @Override
            public void endpointDataChanged(Endpoint endpoint) {
                endpointsModel.refresh();
            }
        };

        // Only environments that support events get the listener; with any other environment no
        // service events reach this panel.
        if (activeEnvironment instanceof EnvironmentEventSupport) {
            ((EnvironmentEventSupport) activeEnvironment).addServiceListener(serviceEndpointListener);
        }
    }

    protected void unregisterServiceEndpointListener() {
        if (serviceEndpointListener == null) {
            return;
        }
        // Uses the environment captured at registration, not the project's current one, which may
        // already have switched.
        if (activeEnvironment instanceof EnvironmentEventSupport) {
            ((EnvironmentEventSupport) activeEnvironment).removeServiceListener(serviceEndpointListener);
        }
    }

    private void buildAuthProfileComponent() {
        authorizationPanelLabel = TopPanelTools.createLabel(AUTHORIZATION_PROFILE, REGULAR_LABEL_COLOR);
        authorizationPanel = new AuthorizationPanel(testStep);
    }

    private void buildOperationComponent() {
        operationLabelHeader = TopPanelTools.createLightLabel(OPERATION);
        operationLabel = TopPanelTools.createDisabledLabels(testStep.getOperationName());
        operationLabel.setName(OPERATION_LABEL_NAME);
    }

    private void buildResourceHeaderPanel(boolean isRest) {
        resourceLabelHeader = createLightLabel(testStep.getResourceType().getLabel());

        // For REST a second column, 12 pixels away, holds the Parameters header; otherwise the
        // resource header alone fills the width.
        LayoutManager panelLayoutManager = isRest ? new MigLayout("", "0[fill, grow]12[fill, grow]0", "0[]0") :
                new MigLayout("", "0[fill, grow]0", "0[]0");
        resourceHeaderPanel = new SBPanel(panelLayoutManager);
        resourceHeaderPanel.add(resourceLabelHeader);
        if (isRest) {
            parametersLabelHeader = createLightLabel(PARAMETERS_TITLE_MESSAGE);
            resourceHeaderPanel.add(parametersLabelHeader);
        }
    }

    private void buildResourcePanel(boolean isRest) {
        resourceTextField = TopPanelTools.createDisabledTextField(testStep.getResourceContent());
        resourceTextField.setName(CHANNEL_TEXT_FIELD_NAME);
        RoundedCornerBorderContainer resourceLabelBorderContainer = putComponentInDisabledContainer(resourceTextField);

        // REST splits the row into two 50% columns with no gap between them; other step types use
        // one growing column.
        LayoutManager panelLayoutManager = isRest ? new MigLayout("", "0[fill, grow, 50%]0[fill, grow, 50%]0", "0[]0") :
                new MigLayout("", "0[fill, grow]0", "0[]0");

        resourcePanel = new SBPanel(panelLayoutManager);
        resourcePanel.add(resourceLabelBorderContainer);
        if (isRest) {
            // Rounding only the outer corners (left here, right on the parameters box) makes the
            // two adjacent fields read as one joined box.
            resourceLabelBorderContainer.setView(RoundedCornerBorderView.LEFT);
            // Created only for REST, so for other step types parametersTextField stays null and
            // setParameters does nothing.
            parametersTextField = TopPanelTools.createDisabledTextField("");
            parametersTextField.setName(PARAMETERS_TEXT_FIELD_NAME);
            RoundedCornerBorderContainer parametersLabelBorderContainer = putComponentInDisabledContainer(parametersTextField);
            parametersLabelBorderContainer.setView(RoundedCornerBorderView.RIGHT);
            resourcePanel.add(parametersLabelBorderContainer);
        }
    }

    private void buildResourceComponent() {
        // The same flag drives both builders, so the header row and the field row have matching
        // column counts.
        boolean isRest = testStep.getActiveStepType() == MultiConfigurationStepView.REST;
        buildResourceHeaderPanel(isRest);
        buildResourcePanel(isRest);
    }

    private void buildButtonsComponent() {
        buttonPanel = new SBPanel(new MigLayout("", "0[]4[]0", "0[fill]0"));
        connectButton = SBButtonBuilder.createSecondaryButton().setText(CONNECT).build();
        // One button toggles: while not connected it fires runAction, and while connected it fires
        // cancelAction. Its label is kept in step by updateConnectButtonState.
        connectButton.addActionListener(event -> {
            if (!isConnected) {
                runAction.actionPerformed(event);
            } else {
                cancelAction.actionPerformed(event);
            }
        });
        buttonPanel.add(connectButton);
        editSettingsButton = SBButtonBuilder.createSecondaryButton()
                .setAction(editConnectionSettingsAction)
                .setIcon(MultiConfigurationStyle.GEAR_ICON)
                .build();
        // For the REST and GRPC step types the gear button is disabled, so the settings action
        // cannot be fired from it.
        if (testStep.getActiveStepType() == MultiConfigurationStepView.REST || testStep.getActiveStepType() == MultiConfigurationStepView.GRPC ) {
            editSettingsButton.setEnabled(false);
        }
        buttonPanel.add(editSettingsButton);

    }

    private void addComponents() {
        // Three columns (fixed, growing, fixed) and four rows. Each cell string below is column
        // then row, so the top two rows hold protocol, endpoint and authorization as header and
        // value pairs. The bottom two hold operation and resource, and the buttons sit in row 3
        // only.
        setLayout(new MigLayout("", "0[fill]4[grow,fill,push]4[fill]0", "0[grow]4[grow]12[grow]4[grow]4"));
        add(protocolLabelHeader, formPositioningString(0, 0));
        add(putComponentInDisabledContainer(protocolLabel), formPositioningString(0, 1));
        add(endpointComboHeader, formPositioningString(1, 0));
        add(endpointComboComponent, formPositioningString(1, 1));
        add(authorizationPanelLabel, formPositioningString(2, 0));
        add(authorizationPanel, formPositioningString(2, 1));
        add(operationLabelHeader, formPositioningString(0, 2));
        add(putComponentInDisabledContainer(operationLabel), formPositioningString(0, 3));
        add(resourceHeaderPanel, formPositioningString(1, 2));
        add(resourcePanel, formPositioningString(1, 3));
        add(buttonPanel, formPositioningString(2, 3));
    }

    private void setEndpointComboBoxListeners() {
        // Casts the combo's editor component to a text component and hands its document to the
        // model, so typed endpoints reach the model.
        Document textFieldDocument = ((JTextComponent) endpointCombo.getEditor().getEditorComponent()).getDocument();
        endpointsModel.listenToChangesIn(textFieldDocument);
        // The caller's listener is attached to the combo box itself and removed again in release.
        endpointCombo.addPropertyChangeListener(propertyChangeListener);
    }

    private void setListeners() {
        setEndpointComboBoxListeners();
        project = testStep.getProject();
        projectListener = new ProjectListenerAdapter() {
            // Repeats the constructor's environment steps for the new environment: refresh the
            // endpoints, re-check whether the combo may be edited, rebind the service listener and
            // repaint the auth profile box.
            public void environmentSwitched(Environment environment) {
                endpointsModel.refresh();
                enableEndpointCombo(endpointCombo, project);
                registerServiceEndpointListener();
                if (authorizationPanel != null) {
                    authorizationPanel.updateCombobox();
                }
            }
        };
        project.addProjectListener(projectListener);

    }

    /**
     * Builds a MigLayout cell constraint; for example column 1, row 3 gives "cell 1 3", which
     * places resourcePanel in the middle column of the last row.
     */
    private String formPositioningString(int col, int row) {
        return String.format("cell %d %d", col, row);
    }

    @Override
    public EndpointsComboBoxModelPro getEndpointsModel() {
        return endpointsModel;
    }

    private void enableEndpointCombo(final JComboBox<?> endpointCombo, final WsdlProject project) {
        // When the project is in environment mode, the combo is disabled and its header is greyed
        // with LIGHT_COLOR; otherwise it is enabled and uses the normal text color.
        boolean enabled = !project.isEnvironmentMode();
        endpointComboHeader.setForeground(enabled ? ENABLED_TEXT_COLOR : LIGHT_COLOR);
        endpointCombo.setEnabled(enabled);
    }

    /**
     * Defers the work to the Swing event thread, so callers on other threads can use it. The flag
     * and the label change together there, on the thread where the button's action listener reads
     * the flag.
     */
    public void updateConnectButtonState(boolean connected) {
        SwingUtilities.invokeLater(() -> {
            this.isConnected = connected;
            // A disabled button shows Disconnect whatever the state; for example,
            // setConnectButtonEnabled(false) while not connected still labels it Disconnect.
            if (!connectButton.isEnabled()) {
                connectButton.setText(DISCONNECT);
                return;
            }
            if (connected) {
                connectButton.setText(DISCONNECT);
            } else {
                connectButton.setText(CONNECT);
            }
        });
    }

    @Override
    public void release() {
        if (authorizationPanel != null) {
            authorizationPanel.release();
        }
        if (projectListener != null) {
            // Nulling the field makes a second release skip this removal.
            project.removeProjectListener(projectListener);
            projectListener = null;
        }
        if (propertyChangeListener != null) {
            endpointCombo.removePropertyChangeListener(propertyChangeListener);
        }
        // Also detaches the service listener from the environment it was registered on.
        unregisterServiceEndpointListener();
    }

    @Override
    public void setOperation(final String operationName) {
        // These handler setters only update widgets that exist: operationLabel and
        // resourceTextField are always built, but parametersTextField exists only for REST.
        if (operationLabel != null) {
            operationLabel.setText(operationName);
        }
    }

    @Override
    public void setChannel(final String channelName) {
        if(resourceTextField != null) {
            resourceTextField.setText(channelName);
        }
    }

    @Override
    public void setParameters(final String parametersRepresentation) {
        if(parametersTextField != null) {
            parametersTextField.setText(parametersRepresentation);
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Re-applies the current state so the label follows the new enabled flag; the relabel happens
     * later, on the event thread.
     */
    public void setConnectButtonEnabled(boolean enabled) {
        connectButton.setEnabled(enabled);
        updateConnectButtonState(isConnected);
    }
}
