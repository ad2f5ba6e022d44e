/*
 * Shows a dialog that collects a server address and an access token and, on Connect, turns them
 * into Credentials through a subclass hook. buildContent lays out the form and adds the Connect
 * and Cancel buttons. It then copies any credentials passed to the constructor into the two fields
 * and clears the stored value. After that the credentials field stays null until ConnectAction
 * validates both fields and stores the result of createCredentials, so getCredentials is non-null
 * after closing only when Connect succeeded. The Generate Token button validates the address and
 * hands it to AuthHelper, together with the subclass-supplied URL and the dialog title.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.AuthException;
import com.welvitro.readyapi.integrations.vcs.git.auth.AuthHelper;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import jakarta.validation.constraints.NotNull;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses supply the token-generation URL and decide how the two entered strings become
 * Credentials.
 */
public abstract class TokenAuthDialog extends ReadyApiBaseDialog {

    private static final String SERVER_ADDRESS_FIELD_NAME_LABEL = "Enterprise server address";
    private static final String TOKEN_FIELD_NAME_LABEL = "Token";
    private static final String GENERATE_TOKEN_BUTTON_TEXT = "Generate Token";
    private static final String CANCEL_BUTTON_TEXT = "Cancel";
    private static final String CONNECT_BUTTON_TEXT = "Connect";
    private static final String INCORRECT_SERVER_ADDRESS_FIELD_VALUE = "The Enterprise server address field should not be empty and should have a valid value.";
    private static final String TOKEN_TEXT_FIELD_MUST_BE_NOT_EMPTY = "The Token field should not be empty.";
    private static final Dimension DIALOG_SIZE = new Dimension(600, 340);

    private TextField serverAddressTextField;
    private TextField tokenTextField;
    /**
     * Holds the prefill values from the constructor until buildContent consumes them, and
     * afterwards only the outcome of Connect; protected so subclasses can read or set it.
     */
    protected Credentials credentials = null;

    /**
     * credentials may be null, in which case both fields start empty.
     */
    public TokenAuthDialog(String title,
                           @Nullable Credentials credentials) {
        super(title, DIALOG_SIZE);
        this.credentials = credentials;
    }

    @Override
    public JComponent buildContent() {
        final JPanel contentPanel = new SBPanel(new MigLayout(
                "wrap",
                "0[grow, fill]0",
                "0[grow, fill]0"));
        contentPanel.setBorder(
                BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.Common.LIGHT_BORDER_COLOR));
        contentPanel.add(buildAuthenticationPanel());
        addBottomButtons();
        // Both text fields exist at this point because buildAuthenticationPanel created them
        // above, so prefilling must come after that call.
        if (credentials == null) { return contentPanel; }
        initializeTextFields(credentials);
        // Clearing here means Cancel, or closing without a successful Connect, leaves
        // getCredentials returning null rather than the prefill values.
        credentials = null;
        return contentPanel;
    }

    private JPanel buildAuthenticationPanel() {
        // Five rows: the title, the address label, the address field pinned at 28 pixels high, the
        // token label (given an extra 16-pixel top gap when added) and the token row.
        final JPanel panel = new SBPanel(new MigLayout(
                "wrap, novisualpadding",
                "20[grow, fill]20",
                "16[]20[]4[28!,grow,fill]20[]4[]0"
        ));
        panel.add(SBLabelFactory.createSemiboldH5BodyTextNeutral1Label(getTitle()).build());
        panel.add(buildFieldNameLabel(SERVER_ADDRESS_FIELD_NAME_LABEL));
        serverAddressTextField = TextFieldFactory.createTextField();
        panel.add(serverAddressTextField);
        panel.add(buildFieldNameLabel(TOKEN_FIELD_NAME_LABEL), "gaptop 16");
        panel.add(buildTokenPanel());
        return panel;
    }

    private SBLabel buildFieldNameLabel(final String text) {
        return SBLabelFactory.createBodyTextNeutral1Label(text).build();
    }

    @Override
    protected Border getDefaultBottomPanelBorder() {
        return defaultEmptyBorder;
    }

    private void addBottomButtons() {
        addButton(buildConnectButton());
        addButton(buildCancelButton());
    }

    private JPanel buildTokenPanel() {
        // The text field takes the remaining width and the button keeps its own width, 8 pixels
        // apart; the row is fixed at 40 pixels with 20 below it.
        final JPanel panel = new SBPanel(new MigLayout(
                "",
                "0[grow, fill]8[fill]0",
                "0[40!]20"));
        tokenTextField = TextFieldFactory.createTextField();
        panel.add(tokenTextField);
        final JButton generateTokenButton = SBButtonBuilder.createSecondaryButton()
                .setAction(new GenerateTokenAction())
                .setText(GENERATE_TOKEN_BUTTON_TEXT)
                .build();
        // growy stretches the button to the full 40-pixel row height, level with the text field.
        panel.add(generateTokenButton, "growy");
        return panel;
    }

    private JButton buildCancelButton() {
        return SBButtonBuilder.createSecondaryButton()
                .setAction(new DefaultCancelButtonAction(this))
                .setText(CANCEL_BUTTON_TEXT)
                .build();
    }

    private JButton buildConnectButton() {
        return SBButtonBuilder.createPrimaryButton()
                .setAction(new ConnectAction())
                .setText(CONNECT_BUTTON_TEXT)
                .build();
    }

    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * Called only from buildContent after both text fields are built; calling it earlier would
     * dereference null fields.
     */
    private void initializeTextFields(@NotNull final Credentials credentials) {
        serverAddressTextField.setText(credentials.getEndpoint());
        tokenTextField.setText(credentials.getAccessToken());
    }

    /**
     * Passed to AuthHelper.generateToken together with the entered server address and the dialog
     * title.
     */
    protected abstract String getGenerateTokenUrl();

    /**
     * Invoked only after the address parses as a URL and the token is not blank; the returned
     * value becomes what getCredentials reports.
     */
    protected abstract Credentials createCredentials(final String serverAddressText,
                                                     final String tokenText);

    private class GenerateTokenAction extends AbstractAction {
        @Override
        public void actionPerformed(final ActionEvent e) {
            // Only the server address is checked here; the token field may be empty, since
            // generating a token needs just the address.
            if (!isServerAddressValid()) {
                UISupport.showErrorMessage(INCORRECT_SERVER_ADDRESS_FIELD_VALUE);
                return;
            }
            try {
                new AuthHelper().generateToken(serverAddressTextField.getText(), getGenerateTokenUrl(), getTitle());
            } catch (AuthException ex) {
                UISupport.showErrorMessage(ex);
            }
        }
    }

    private class ConnectAction extends AbstractAction {
        @Override
        public void actionPerformed(final ActionEvent e) {
            if (!isServerAddressValid()) {
                UISupport.showErrorMessage(INCORRECT_SERVER_ADDRESS_FIELD_VALUE);
                return;
            }
            final String tokenText = tokenTextField.getText();
            // isBlank rejects null, empty and whitespace-only text, so a token of three spaces
            // shows the error and keeps the dialog open.
            if (StringUtils.isBlank(tokenText)) {
                UISupport.showErrorMessage(TOKEN_TEXT_FIELD_MUST_BE_NOT_EMPTY);
                return;
            }
            // Both values are passed exactly as typed, without trimming.
            credentials = createCredentials(serverAddressTextField.getText(), tokenText);
            // The dialog closes only after credentials has been assigned, so a reader of
            // getCredentials after closing sees the new value.
            dispose();
        }
    }

    /**
     * Accepts text only if it parses as a java.net.URL and that URL also converts to a URI. Empty
     * text or text with no scheme fails the first step with MalformedURLException; text with a
     * space after a valid scheme passes the URL constructor but fails toURI with
     * URISyntaxException.
     */
    private boolean isServerAddressValid() {
        try {
            new URL(serverAddressTextField.getText()).toURI();
            return true;
        } catch (MalformedURLException | URISyntaxException e) {
            return false;
        }
    }
}
