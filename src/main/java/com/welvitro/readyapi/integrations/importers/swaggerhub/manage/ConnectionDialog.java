/*
 * Modal dialog that collects a Swagger username, an API key and, for on-premise servers, a server
 * URL, then checks them with a live connection test before saving them. When opened with an
 * existing credentials id, it preloads the stored values and on success overwrites that entry;
 * otherwise it adds a new entry and keeps the returned id. The anonymous URL holder reads the
 * current radio selection and the on-prem text field each time it is called, so the service
 * manager built on Connect targets whatever the user last chose. The dialog is approved only after
 * the test succeeds and an id exists.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.manage;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.PlatformUtils;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceManager;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceUtils;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubURLHolder;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.textfield.PasswordField;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class ConnectionDialog extends ReadyApiBaseDialog {

    /**
     * Used only for the API key settings link in hosted mode; connection tests use the API address
     * from the URL holder instead.
     */
    private static final String SWAGGERHUB_APP_ENDPOINT = "https://app.swaggerhub.com/";

    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 400;
    private TextField userNameField;
    private PasswordField apiKeyField;
    private TextField onPremServerField;
    /**
     * Starts as the stored type, or SWAGGER_HUB when there are no stored credentials; the radio
     * button listener updates it, and the URL holder reads it on every call.
     */
    private SwaggerHubCredentialType credentialsType;
    /**
     * Null for a new connection until Connect succeeds and addCredentials returns an id; once
     * non-null, Connect overwrites that entry instead of adding a new one.
     */
    private UUID credentialsId;
    private final SwaggerHubCredentials credentials;
    private SwaggerHubServiceManager swaggerHubServiceManager;
    /**
     * Reused across Connect clicks; each click reinitialises it with the entered key and URL and
     * then builds a fresh manager.
     */
    private SwaggerHubServiceManager.Builder builder;
    /**
     * Nothing is cached here; each call evaluates the current state, so onPremServerField must
     * already be built before any on-prem lookup reads its text.
     */
    private final SwaggerHubURLHolder swaggerHubURLHolder = new SwaggerHubURLHolder() {
        @Override
        public boolean isOnPrem() {
            if (credentialsType == SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE) {
                return true;
            }
            return false;
        }

        @Override
        public String getSwaggerHubUrlValue() {
            return isOnPrem() ? onPremServerField.getText().trim() : "https://api.swaggerhub.com/";
        }

        @Override
        public String getSwaggerHubHost() {
            return isOnPrem() ? onPremServerField.getText().trim() : "api.swaggerhub.com";
        }
    };

    public ConnectionDialog() {
        this(null);
    }

    public ConnectionDialog(UUID credentialsId) {
        super("Connect to Swagger", new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        this.credentialsId = credentialsId;
        // Stored credentials are looked up only when an id is given, and credentialsType then
        // mirrors the stored type so the matching radio button is preselected.
        this.credentials = credentialsId != null ? SwaggerHubCredentialsStorage.instance().getCredentials(credentialsId) : null;
        this.credentialsType = credentials != null ? credentials.getType() : SwaggerHubCredentialType.SWAGGER_HUB;
        this.builder = new SwaggerHubServiceManager.Builder();
        // This manager comes from an unconfigured builder and is replaced on the first Connect.
        this.swaggerHubServiceManager = builder.build();
    }

    @Override
    protected Border getDefaultBottomPanelBorder() {
        return BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.Common.LIGHT_BORDER_COLOR),
                defaultEmptyBorder);
    }

    @Override
    public JComponent buildContent() {
        // A single column with 20px side margins and one row each for the prompt, the radio group,
        // the username and the API key.
        JPanel contentPanel = new SBPanel(new MigLayout("wrap", "20[grow,fill]20", "20[]16[]20[]20[]20"));
        contentPanel.setOpaque(true);

        SBLabel selectCredentialsTypeLabel = SBLabelFactory.createNoUppercaseBodyTextNeutral1Label("Enter your Swagger credentials:").build();
        contentPanel.add(selectCredentialsTypeLabel);
        contentPanel.add(buildCredentialsTypeRadioGroup());
        contentPanel.add(buildUserNamePanel());
        contentPanel.add(buildApiKeyPanel());

        addButton(SBButtonBuilder.createPrimaryButton()
                .setSize(ButtonSize.EXTRA_SMALL)
                .setAction(new ConnectAction())
                .build());
        addButton(SBButtonBuilder.createSecondaryButton()
                .setAction(new DefaultCancelButtonAction(this))
                .build());

        return contentPanel;
    }

    private JPanel buildCredentialsTypeRadioGroup() {
        // Created before the radio buttons because their item listener toggles this field's
        // visibility as soon as a selection is made below.
        onPremServerField = createTextField("On-prem URL");
        // The on-prem URL is preloaded only when the stored credentials were of the on-prem type.
        if (credentials != null && swaggerHubURLHolder.isOnPrem()) {
            onPremServerField.setText(credentials.getUrlHolder().getSwaggerHubUrlValue());
        }
        JPanel panel = new SBPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]4[]0"));
        ButtonGroup credentialsRadioGroup = new ButtonGroup();

        SBRadioButton loginToSHRadioButton = createRadioButton("Log in to Swagger", SwaggerHubCredentialType.SWAGGER_HUB);
        credentialsRadioGroup.add(loginToSHRadioButton);
        panel.add(loginToSHRadioButton);

        JPanel useOnPremPanel = new SBPanel(new MigLayout("", "0[]8[grow,fill]0", "0[]0"));
        SBRadioButton useOnPremRadioButton = createRadioButton("Use on-prem URL", SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE);
        useOnPremPanel.add(useOnPremRadioButton);
        useOnPremPanel.add(onPremServerField);
        credentialsRadioGroup.add(useOnPremRadioButton);
        panel.add(useOnPremPanel);

        // Selecting fires the item listener, which hides the on-prem field in hosted mode and
        // shows it on-prem, so its initial visibility follows the stored type.
        if (swaggerHubURLHolder.isOnPrem()) {
            useOnPremRadioButton.setSelected(true);
        } else {
            loginToSHRadioButton.setSelected(true);
        }
        return panel;
    }

    private JPanel buildUserNamePanel() {
        JPanel panel = new SBPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]4[]0"));
        panel.add(SBLabelFactory.createNoUppercaseBodyTextNeutral1Label("Username").build());
        userNameField = createTextField("Username");
        if (credentials != null) {
            userNameField.setText(credentials.getName());
        }
        panel.add(userNameField);
        return panel;
    }

    private JPanel buildApiKeyPanel() {
        JPanel panel = new SBPanel(new MigLayout("wrap", "0[grow,fill]8[]0", "0[]4[]0"));
        panel.add(SBLabelFactory.createNoUppercaseBodyTextNeutral1Label("API Key").build(), "span");
        apiKeyField = TextFieldFactory.createPasswordField("API Key")
                .withHidePassword(true);
        if (credentials != null) {
            apiKeyField.setText(credentials.getAPIKey());
        }
        panel.add(apiKeyField);
        JLabel apiKeyLink = createApiKeyLink();
        panel.add(apiKeyLink);
        return panel;
    }

    private static TextField createTextField(String name) {
        TextField textField = TextFieldFactory.createTextField();
        // Keeps the factory's preferred width but fixes the height at 24px.
        textField.setPreferredSize(new Dimension(textField.getPreferredSize().width, 24));
        // The name also serves as the label in the empty-field error, e.g. "The Username field is
        // empty".
        textField.setName(name);
        return textField;
    }

    private SBRadioButton createRadioButton(String text, SwaggerHubCredentialType type) {
        SBRadioButton radioButton = ButtonFactory.createRadioButton(text);
        radioButton.addItemListener(e -> {
            // Only SELECTED events act, so the DESELECTED event from the other button in the group
            // cannot overwrite the type with its own value.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                this.credentialsType = type;
                onPremServerField.setVisible(type == SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE);
            }
        });
        return radioButton;
    }

    private JLabel createApiKeyLink() {
        JLabel apiKeyLink = new JLabel("Get API Key");
        apiKeyLink.setFont(FontFactory.createSemibold());
        apiKeyLink.setForeground(GlobalStyles.Button.EXTERNAL_LINK_COLOR);
        apiKeyLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        apiKeyLink.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // When the on-prem field is visible and blank, an error is shown and no browser
                // opens; in hosted mode the field is hidden, so this check passes.
                if (isPasswordFieldEmpty(onPremServerField)) {
                    return;
                }
                // Both an invalid URI built from user text and a failure to open the browser end
                // in the same error message.
                try {
                    PlatformUtils.openDefaultBrowser(new URI(getApiKeySettingsUrl()));
                } catch (Exception ex) {
                    UISupport.showErrorMessage("Failed to open the Swagger API Key settings page");
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                apiKeyLink.setForeground(GlobalStyles.Button.EXTERNAL_LINK_HOVERED_COLOR);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                apiKeyLink.setForeground(GlobalStyles.Button.EXTERNAL_LINK_COLOR);
            }
        });
        return apiKeyLink;
    }

    private String getApiKeySettingsUrl() {
        String swaggerHubUrl = swaggerHubURLHolder.isOnPrem() ? swaggerHubURLHolder.getSwaggerHubHost() : SWAGGERHUB_APP_ENDPOINT;
        return (swaggerHubUrl.endsWith("/") ? swaggerHubUrl : swaggerHubUrl + "/") + "settings/apiKey";
    }

    private static boolean isPasswordFieldEmpty(TextField textField) {
        // Hidden fields are never checked, so the on-prem field cannot block hosted logins; a
        // blank visible field shows an error naming it and returns true.
        if (textField != null && textField.isVisible() && StringUtils.isBlank(textField.getText())) {
            UISupport.showErrorMessage(String.format("The %s field is empty", textField.getName()));
            return true;
        }
        return false;
    }

    /**
     * This overload is chosen at compile time for apiKeyField's PasswordField type and applies the
     * same visible-and-blank rule.
     */
    private static boolean isPasswordFieldEmpty(PasswordField passwordField) {
        if (passwordField != null && passwordField.isVisible() && StringUtils.isBlank(passwordField.getText())) {
            UISupport.showErrorMessage(String.format("The %s field is empty", passwordField.getName()));
            return true;
        }
        return false;
    }

    private class ConnectAction extends DefaultOkButtonAction {
        public ConnectAction() {
            super(ConnectionDialog.this, "Connect");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The checks short-circuit, so only the first blank field is reported.
            if (areTextFieldsEmpty()) {
                return;
            }
            // The connection test runs synchronously on this handler, so both the failure path and
            // the success path restore the cursor.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String userName = userNameField.getText();
            String apiKey = apiKeyField.getText();
            // The builder is reinitialised before build so the manager uses the key and URL
            // entered now, not the values from an earlier attempt.
            SwaggerHubServiceUtils.initializeServiceManagerBuilder(builder, apiKey, swaggerHubURLHolder);
            swaggerHubServiceManager = builder.build();
            TestConnectionResult result = swaggerHubServiceManager.getApiService().testConnection();
            // Any result other than SUCCESS shows its message, keeps the dialog open and saves
            // nothing.
            if (result != TestConnectionResult.SUCCESS) {
                setCursor(Cursor.getDefaultCursor());
                UISupport.showErrorMessage(result.getMessage());
                return;
            }
            SwaggerHubCredentials newCredentials = new SwaggerHubCredentials(swaggerHubURLHolder.getSwaggerHubUrlValue(), userName, apiKey);
            if (credentialsId != null) {
                SwaggerHubCredentialsStorage.instance().setCredentials(credentialsId, newCredentials);
            } else {
                credentialsId = SwaggerHubCredentialsStorage.instance().addCredentials(newCredentials);
            }
            setCursor(Cursor.getDefaultCursor());
            // The dialog closes as approved only if an id exists; if addCredentials returns null,
            // it stays open.
            if (credentialsId != null) {
                dialogApproved();
            }
        }

        private boolean areTextFieldsEmpty() {
            // Fields are checked in the order on-prem URL, username, API key.
            if (isPasswordFieldEmpty(onPremServerField) || isPasswordFieldEmpty(userNameField)
                    || isPasswordFieldEmpty(apiKeyField)) {
                return true;
            }
            return false;
        }
    }
}
