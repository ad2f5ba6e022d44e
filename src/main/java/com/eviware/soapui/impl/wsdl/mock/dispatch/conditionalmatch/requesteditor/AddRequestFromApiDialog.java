/*
 * A modal dialog showing the project's REST APIs as a tree. Selecting exactly one REST request
 * enables the add button, records that request and copies its name into the name field. The name
 * field turns red and disables the add button when the trimmed text is already in requestNames. In
 * editor mode (fromEditor true) the name field is omitted and getRequestName returns a fixed
 * placeholder. The caller shows the dialog, then reads getSelectedRequest and getRequestName after
 * it closes; cancel and window closing set the selection to null.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.requesteditor;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.ThemeUtils;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextFieldFactory;
import com.welvitro.ready.ui.support.UnifiedDocumentListener;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.soapui.ui.components.RestApisTreePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog with a REST Requests tree structure for selecting a request from the project
 */
public class AddRequestFromApiDialog extends JDialog {
    private static final String DIALOG_TITLE = "Configure Request for Smart Assertion";
    private static final String REQUEST_NAME_LABEL = "Request name: ";
    private static final String REQUEST_DEFAULT_NAME = "REST Request name";
    private static final String ADD_REQUEST_BUTTON_LABEL = "Add request";
    private static final String CANCEL_BUTTON_LABEL = "Cancel";
    private static final String ADD_REQUEST_ERROR_MESSAGE = "Request name cannot be empty";
    private static final String UNDEFINED_REQUEST_NAME = "Undefined";
    private static final Dimension DIALOG_SIZE = new Dimension(ScreenHelper.getScaledValue(600), ScreenHelper.getScaledValue(400));
    private static final EmptyBorder REQUEST_NAME_PANEL_PADDING = new EmptyBorder(5, 15, 0, 0);
    private static final EmptyBorder BUTTONS_PADDING = new EmptyBorder(0, 0, 0, 20);
    private final List<String> requestNames;
    private RestApisTreePanel restApisTreePanel;
    private JButton okButton;
    private JButton cancelButton;
    private SBTextField requestName;
    private RestRequest selectedRequest;
    /**
     * Unboxed in each check, so it must not be null; the two-argument constructor passes false.
     */
    private Boolean fromEditor;

    public AddRequestFromApiDialog(WsdlProject currentProject, List<String> requestNames) {
        this(currentProject, requestNames, false);
    }

    public AddRequestFromApiDialog(WsdlProject currentProject, List<String> requestNames, Boolean fromEditor) {
        super(UISupport.getMainFrame(), DIALOG_TITLE, true);
        this.requestNames = requestNames;
        this.fromEditor = fromEditor;
        this.setSize(DIALOG_SIZE);
        // buildContent reads fromEditor and requestNames, so both are assigned before it runs.
        this.setContentPane(buildContent(currentProject));
    }

    public RestRequest getSelectedRequest() {
        return this.selectedRequest;
    }

    String getRequestName() {
        if (fromEditor) {
            return UNDEFINED_REQUEST_NAME;
        }
        return requestName.getText();
    }

    private JPanel buildContent(WsdlProject currentProject) {
        JPanel contentPanel = new SBPanel(new BorderLayout());
        restApisTreePanel = new RestApisTreePanel(currentProject);
        // The listener touches okButton only when a selection event fires, after buildButtons has
        // created the button.
        addRestApisTreePanelSelectListener();
        restApisTreePanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY));
        // In editor mode requestName stays null, so the selection listener checks for null and
        // getRequestName never reads it.
        if (!fromEditor) {
            contentPanel.add(buildRequestNamePanel(), BorderLayout.NORTH);
        }
        contentPanel.add(restApisTreePanel);
        contentPanel.add(buildButtons(), BorderLayout.SOUTH);
        return contentPanel;
    }

    private JPanel buildRequestNamePanel() {
        JPanel requestNamePanel = new SBPanel(new BorderLayout());
        JPanel panel = new SBPanel();
        panel.add(new JLabel(REQUEST_NAME_LABEL));
        requestName = SBTextFieldFactory.createTextFieldWithText(REQUEST_DEFAULT_NAME).build();
        panel.add(requestName);
        requestNamePanel.add(panel, BorderLayout.WEST);
        requestNamePanel.setBorder(REQUEST_NAME_PANEL_PADDING);
        requestName.getDocument().addDocumentListener(new UnifiedDocumentListener() {
            @Override
            public void documentUpdated(DocumentEvent e) {
                // The text is trimmed before lookup, so " Login " counts as a duplicate of
                // "Login"; the comparison is case-sensitive.
                boolean isNameDuplicated = requestNames.contains(requestName.getText().trim());
                Color fontColor = ThemeUtils.isLightTheme() ? Color.BLACK : Color.WHITE;
                requestName.setForeground(isNameDuplicated ? Color.RED : fontColor);
                okButton.setEnabled(!isNameDuplicated);
                requestName.setToolTipText(isNameDuplicated ? "Request name is already used" : null);
            }
        });
        return requestNamePanel;
    }

    private JPanel buildButtons() {
        // Starts disabled until the tree selection holds exactly one REST request.
        this.okButton = SBButtonBuilder.createPrimaryButton().setText(ADD_REQUEST_BUTTON_LABEL).setEnabled(false).build();
        this.cancelButton = SBButtonBuilder.createSecondaryButton().setText(CANCEL_BUTTON_LABEL).build();

        this.okButton.addActionListener(event -> addRequestAndCloseAction());
        this.cancelButton.addActionListener(event -> cancelAction());

        JPanel buttonsPanel = new SBPanel(new BorderLayout());
        JPanel buttons = new SBPanel();
        // Right-to-left flow places cancel, added first, at the far right with add to its left.
        buttons.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        buttons.add(this.cancelButton);
        buttons.add(this.okButton);
        buttonsPanel.add(buttons, BorderLayout.EAST);
        buttonsPanel.setBorder(BUTTONS_PADDING);
        return buttonsPanel;
    }

    private void cancelAction() {
        this.selectedRequest = null;
        this.dispose();
    }

    private void addRequestAndCloseAction() {
        // A blank name shows an error and keeps the dialog open with the selection kept; in editor
        // mode any click closes it.
        if (!fromEditor && StringUtils.isBlank(this.requestName.getText())) {
            UISupport.showErrorMessage(ADD_REQUEST_ERROR_MESSAGE);
        } else {
            this.dispose();
        }
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        // Closing by the window frame clears the selection, so the caller sees null just as after
        // cancel.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            this.selectedRequest = null;
            super.processWindowEvent(e);
        }
    }

    private void addRestApisTreePanelSelectListener() {
        // Each change re-reads the whole selection and keeps only REST requests. A request plus
        // its resource counts as one request and enables add, while two requests disable it and
        // clear the selection.
        restApisTreePanel.selectedModelItems().addListener(modelItem -> {
            List<? extends ModelItem> selectedRequests = modelItem.getList().stream()
                    .filter(this::isTargetRequest).toList();
            if (selectedRequests.size() == 1) {
                this.okButton.setEnabled(true);
                this.selectedRequest = (RestRequest) selectedRequests.get(0);

                if (this.requestName != null) {
                    // setText fires the document listener, so if this request's name is already in
                    // requestNames, add is disabled again right after being enabled.
                    this.requestName.setText(this.selectedRequest.getName());
                }
            } else {
                this.okButton.setEnabled(false);
                this.selectedRequest = null;
            }
        });
    }

    private boolean isTargetRequest(ModelItem modelItem) {
        return modelItem instanceof RestRequest;
    }
}
