/*
 * Edits a step that runs or stops a virtual service: it picks an authorization profile, a server
 * URL, a virtual service name and a run or stop action, and each choice is written back to the
 * step as soon as it changes. The URL list holds "localhost", then the servers configured in the
 * project, then servers announced on the event bus. The name list comes from the project's mock
 * services when the URL is localhost. For any other URL it comes from a request whose reply
 * arrives later in handleResponseVirtInfoMessage. lockedObject marks the combo box that code is
 * filling, so that combo's listener does not echo the change back into the step. propertyChange
 * carries changes made on the step back into the fields.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.config.VirtServerConfig;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.support.AuthProfilesComboBoxModel;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner.VirtRunnerAuthItemListener;
import com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner.VirtRunnerAuthOptionsProvider;
import com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner.VirtRunnerAuthRepositoryListener;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.messages.AvailableVirtServersMessage;
import com.welvitro.ready.messages.VirtAddedOrRemovedMessage;
import com.welvitro.ready.messages.VirtInfoMessageRequest;
import com.welvitro.ready.messages.VirtInfoMessageResponse;
import com.welvitro.ready.messages.VirtServerInfoRequestMessage;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class VirtRunnerTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<VirtRunnerTestStep> {

    private static final String AUTHORIZATION_PROFILE_TITLE = "Authorization profile";
    private static final String AUTHORIZATION_PROFILE_TOOLTIP = "Choose an existing authorization profile or create a new one. Only basic authorization is available.";
    private static final Logger log = LogManager.getLogger(VirtRunnerTestStepDesktopPanel.class);
    private static final String URL_LABEL = "Virtual Service URL";
    private static final String URL_TOOLTIP = "Enter the virtual service URL";
    private static final String VIRTNAME_LABEL = "Virtual Service name (title)";
    private static final String VIRTNAME_TOOLTIP = "Enter virtual service name (title)";
    private static final String RUN_LABEL = "Run";
    private static final String RUN_TOOLTIP = "Select to run the virtual service";
    private static final String STOP_LABEL = "Stop";
    private static final String STOP_TOOLTIP = "Select to stop the virtual service";
    private final ReadyApiEventBus eventBus = EventBus.getEventBus();
    private static final int SPACE = 5;

    /**
     * Holds both radio buttons, so selecting one deselects the other.
     */
    ButtonGroup radioButtons = new ButtonGroup();
    private VirtRunnerTestStep virtRunnerTestStep;
    private SimpleForm form;

    private JComboBox authenticationComboBoxField;
    private VirtRunnerAuthItemListener authItemListener;
    private VirtRunnerAuthRepositoryListener authRepositoryListener;
    private AuthRepository authRepository;

    private JComboBox urlComboBoxField;
    private JComboBox virtNameComboBoxField;
    private SBRadioButton runRadioButton;
    private SBRadioButton stopRadioButton;

    /**
     * Set to a combo box while code refills it or changes its selection, and reset to null in a
     * finally block. Item listeners return early while it equals their own combo box, so
     * programmatic updates never reach the step.
     */
    private Object lockedObject = null;
    /**
     * Servers from the last AvailableVirtServersMessage; it is replaced as a whole on each message
     * and appended after the project's servers in the URL list.
     */
    private List<AvailableVirtServersMessage.VirtServerInfo> discoveredList = new ArrayList<>();

    public VirtRunnerTestStepDesktopPanel(VirtRunnerTestStep virtRunnerTestStep) {
        super(virtRunnerTestStep);
        // Registers before the UI is built, because addURLField posts a discovery request whose
        // reply must reach this panel.
        eventBus.register(this);

        this.virtRunnerTestStep = virtRunnerTestStep;
        // A failure while building the UI is only logged, so the constructor still finishes and
        // the names are loaded.
        try {
            buildDesktopPanelUI();
        } catch (Exception e) {
            Logging.logError(e);
        }
        refreshEditor();
    }

    protected Component buildToolbar() {
        return null;
    }

    @Override
    protected Component buildViewContainer() {
        // The URL field must come before the name field. loadVirtNames reads the URL combo box,
        // and while the name combo box is still null, the refresh inside setUrl returns early.
        form = new ListStyleForm();
        form.addSpace(10);
        addAuthenticationField();
        addURLField();
        addVirtNameField();
        addActionButtons();
        return form.getPanel();
    }

    @Override
    protected boolean release() {
        // Unregisters from the bus so that replies arriving after close no longer update this
        // panel, then detaches and releases both auth listeners. Each one is released only if it
        // was created.
        boolean result = super.release();
        eventBus.unregister(this);
        if (authItemListener != null && authenticationComboBoxField != null) {
            authenticationComboBoxField.removeItemListener(authItemListener);
            authItemListener.release();
            authItemListener = null;
        }
        if (authRepository != null && authRepositoryListener != null) {
            authRepository.removeListener(authRepositoryListener);
            authRepository = null;
            authRepositoryListener.release();
            authRepositoryListener = null;
        }
        return result;
    }

    private void refreshEditor() {
        loadVirtNames();
    }

    public void updateVirtsList() {
        loadVirtNames();
    }

    /**
     * Add Authentication drop-down list component
     */
    private void addAuthenticationField() {
        VirtRunnerAuthOptionsProvider authOptionsProvider = new VirtRunnerAuthOptionsProvider();
        AuthProfilesComboBoxModel authenticationModel = new AuthProfilesComboBoxModel(authOptionsProvider);
        authenticationComboBoxField = form.appendComboBox(AUTHORIZATION_PROFILE_TITLE, authenticationModel,
                AUTHORIZATION_PROFILE_TOOLTIP);
        // methods "setSelectedItem" and "getSelectedItem" of combo box receive and return "authProfile" item
        // (string) from drop-down list.
        String authProfile = virtRunnerTestStep.getAuthProfile();
        // A step without a profile shows the "No Authorization" entry.
        if (authProfile == null) {
            authProfile = "No Authorization";
        }
        authenticationComboBoxField.setSelectedItem(authProfile);
        // The listener is added after the initial selection, so that selection is not reported to
        // it.
        authItemListener = new VirtRunnerAuthItemListener(virtRunnerTestStep, this);
        authenticationComboBoxField.addItemListener(authItemListener);

        authRepositoryListener = new VirtRunnerAuthRepositoryListener(authenticationComboBoxField);
        authRepository = getModelItem().getProject().getAuthRepository();
        authRepository.addListener(authRepositoryListener);
    }

    private void addURLField() {
        urlComboBoxField = form.appendComboBox(URL_LABEL, new String[]{}, URL_TOOLTIP);
        // The request is posted asynchronously; its reply reaches handleDiscoveredServersMessage,
        // which rebuilds this list.
        eventBus.postAsync(new VirtServerInfoRequestMessage());
        loadVirtURLs();
        urlComboBoxField.addItemListener(e -> {
            // A change of selection fires a DESELECTED event and then a SELECTED one; only the
            // second is acted on.
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            if (lockedObject == urlComboBoxField) {
                return;
            }
            // Stores the URL first, then reloads the names, because the name list depends on the
            // chosen URL.
            virtRunnerTestStep.setUrl(getUrl());
            loadVirtNames();
        });
        // Shows the step's saved URL. setUrl locks the combo box, so the listener does not write
        // the value back.
        setUrl(virtRunnerTestStep.getUrl());
        form.addSpace(SPACE);
    }

    private void addVirtNameField() {
        // Starts with one empty entry until loadVirtNames fills it.
        virtNameComboBoxField = form.appendComboBox(VIRTNAME_LABEL, new String[]{""}, VIRTNAME_TOOLTIP);
        virtNameComboBoxField.addItemListener(e -> {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            if (lockedObject == virtNameComboBoxField) {
                return;
            }
            virtRunnerTestStep.setServer(getVirtName());
        });
        // Names are loaded before the saved server is selected, so that it can match an entry. For
        // a URL other than localhost, the list fills later, when the reply arrives.
        loadVirtNames();
        setVirtName(virtRunnerTestStep.getServer());
        form.addSpace(SPACE);
    }

    private void addActionButtons() {
        JPanel panel = new SBPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        runRadioButton = createRadioButton(RUN_LABEL, RUN_TOOLTIP);
        // Only reacts to selection, so the button that is deselected by the group does not
        // overwrite the action.
        runRadioButton.addChangeListener(e -> {
            if (runRadioButton.isSelected()) {
                virtRunnerTestStep.setAction("run");
            }
        });

        stopRadioButton = createRadioButton(STOP_LABEL, STOP_TOOLTIP);
        stopRadioButton.addChangeListener(e -> {
            if (stopRadioButton.isSelected()) {
                virtRunnerTestStep.setAction("stop");
            }
        });

        // Any action other than "run" selects Stop.
        if (virtRunnerTestStep.getAction().equals("run")) {
            runRadioButton.setSelected(true);
        } else {
            stopRadioButton.setSelected(true);
        }

        panel.add(runRadioButton);
        panel.add(Box.createRigidArea(new Dimension(20, 0)));
        panel.add(stopRadioButton);

        form.append("Action:", panel);
    }

    private SBRadioButton createRadioButton(String label, String tooltip) {
        SBRadioButton radioButton = ButtonFactory.createRadioButton(label);
        radioButton.setToolTipText(tooltip);
        radioButtons.add(radioButton);
        return radioButton;
    }

    @Nullable
    private String getVirtName() {
        Object selectedItem = virtNameComboBoxField.getSelectedItem();
        if (selectedItem != null) {
            return selectedItem.toString();
        }
        return null;
    }

    /**
     * Returns without touching the combo box when the value already matches. StringUtils.equals
     * treats two nulls as equal, so a null value with no selection changes nothing.
     */
    private void setVirtName(String value) {
        lockedObject = virtNameComboBoxField;
        try {
            String oldValue = getVirtName();
            if (StringUtils.equals(value, oldValue)) {
                return;
            }
            virtNameComboBoxField.setSelectedItem(value);
        } finally {
            lockedObject = null;
        }
    }

    @Nullable
    private String getUrl() {
        Object selectedItem = urlComboBoxField.getSelectedItem();
        if (selectedItem != null) {
            return selectedItem.toString();
        }
        return null;
    }

    /**
     * The early return still runs the finally block but skips refreshEditor. The names are
     * therefore reloaded only when the selection actually changed.
     */
    private void setUrl(String value) {
        lockedObject = urlComboBoxField;
        try {
            String oldValue = getUrl();
            if (StringUtils.equals(value, oldValue)) {
                return;
            }
            urlComboBoxField.setSelectedItem(value);
        } finally {
            lockedObject = null;
        }
        refreshEditor();
    }

    /**
     * Duplicates are kept. For example, two configured servers plus one discovered server give
     * four entries, with "localhost" first.
     */
    private void loadVirtURLs() {
        List<String> listURLs = new ArrayList<>();
        listURLs.add("localhost");

        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(getModelItem());
        List<VirtServerConfig> listSV = project.getProjectDocument().getSoapuiProject().getVirtServerList();

        for (VirtServerConfig config : listSV) {
            listURLs.add(config.getUrl());
        }

        for (AvailableVirtServersMessage.VirtServerInfo virtServerInfo : discoveredList) {
            listURLs.add(virtServerInfo.getUrl());
        }

        // save value in order to restore it later
        String currentUrl = getUrl();

        lockedObject = urlComboBoxField;
        try {
            DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) urlComboBoxField.getModel();
            model.removeAllElements();

            for (String listURL : listURLs) {
                model.addElement(listURL);
            }
        } finally {
            lockedObject = null;
        }
        // After the refill the model selects its first element, "localhost". Restoring any other
        // saved URL therefore changes the selection and reloads the names, while a saved
        // "localhost" returns early.
        setUrl(currentUrl);
    }

    private void loadVirtNames() {
        // Called by setUrl before the name field exists, so it does nothing until then.
        if (virtNameComboBoxField == null) {
            return;
        }

        String currentVirtName = getVirtName();

        lockedObject = virtNameComboBoxField;
        try {
            WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(getModelItem());
            DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) virtNameComboBoxField.getModel();
            // For localhost, the list is rebuilt at once from the project's mock service names.
            // For any other URL, only a request is posted with the step's credentials, and the
            // current entries stay until the reply comes.
            if (com.eviware.soapui.support.StringUtils.sameText(getUrl(), "localhost")) {
                List<String> list = new ArrayList<>();
                for (Map.Entry<String, GenericMockService> entry : project.getAllMockServices().entrySet()) {
                    GenericMockService service = entry.getValue();
                    list.add(service.getName());
                }
                model.removeAllElements();
                for (String aList : list) {
                    model.addElement(aList);
                }
            } else {
                if (urlComboBoxField.getSelectedItem() != null) {
                    VirtInfoMessageRequest virtInfoMessageRequest = new VirtInfoMessageRequest(1, (String) urlComboBoxField.getSelectedItem(), virtRunnerTestStep.getUsername(), virtRunnerTestStep.getPassword());
                    eventBus.post(virtInfoMessageRequest);
                }
            }
        } finally {
            lockedObject = null;
        }
        // Restores the name chosen before the reload, after the lock is released.
        setVirtName(currentVirtName);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        if (evt.getPropertyName().equals("url")) {
            // Objects.toString with a null default keeps a null value as null instead of the text
            // "null".
            String newValue = Objects.toString(evt.getNewValue(), null);
            setUrl(newValue);
        } else if (evt.getPropertyName().equals("server")) {
            String newValue = Objects.toString(evt.getNewValue(), null);
            setVirtName(newValue);
        } else if (evt.getPropertyName().equals("action")) {
            // The value is lowercased before the check, and a null value becomes "null", which
            // selects Stop.
            String newValue = String.valueOf(evt.getNewValue()).toLowerCase();
            if (newValue.equals("run")) {
                runRadioButton.setSelected(true);
            } else {
                stopRadioButton.setSelected(true);
            }
        }
    }

    @Handler
    public void handleDiscoveredServersMessage(AvailableVirtServersMessage message) {
        // Bus handlers may run off the Swing thread, so the list and the combo box are only
        // touched inside invokeLater.
        SwingUtilities.invokeLater(() -> {
            discoveredList.clear();
            discoveredList.addAll(message.getServerList());
            loadVirtURLs();
        });
    }

    @Handler
    public void handleVirtCreated(VirtAddedOrRemovedMessage message) {
        // A virtual service was added or removed, so the name list is reloaded on the Swing
        // thread.
        SwingUtilities.invokeLater(this::refreshEditor);
    }

    protected void clearVirts() {
        // Empties the name list on the Swing thread, then tries to reselect the previous name.
        SwingUtilities.invokeLater(() -> {
            String currentVirtName = getVirtName();
            lockedObject = virtNameComboBoxField;
            try {
                DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) virtNameComboBoxField.getModel();
                model.removeAllElements();
                setVirtName(currentVirtName);
            } finally {
                lockedObject = null;
            }
        });
    }

    @Handler
    public void handleResponseVirtInfoMessage(VirtInfoMessageResponse message) {
        // An error reply is logged as a warning, and the name list is emptied instead of filled.
        if (StringUtils.isNotBlank(message.getErrorMessage())) {
            log.warn(message.getErrorMessage());
            clearVirts();
            return;
        }
        SwingUtilities.invokeLater(() -> {
            String currentVirtName = getVirtName();
            lockedObject = virtNameComboBoxField;
            try {
                List<String> virtNames = message.getVirtInfo();
                DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) virtNameComboBoxField.getModel();
                // A failure while refilling is logged, and the previous name is still restored
                // afterwards.
                try {
                    model.removeAllElements();
                    for (String name : virtNames) {
                        model.addElement(name);
                    }
                } catch (Exception e) {
                    Logging.log(e);
                }
                setVirtName(currentVirtName);
            } finally {
                lockedObject = null;
            }
        });
    }
}
