/*
 * Collects Git credentials either as an HTTP user name and password or as an SSH profile name, key
 * path and passphrase, switching between the two field sets with radio buttons that flip a
 * CardLayout. buildContent creates every field and radio button, so setCredentials only works
 * after it has run; credentials given to the constructor are parked in the credentials field and
 * applied at that point. Pressing Connect checks the required fields of the selected type, stores
 * a new credentials object and disposes the dialog. getCredentials then returns that object, and
 * it returns null if Connect never succeeded.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.HttpCredentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.SshPassphraseCredentials;
import com.welvitro.soapui.ui.common.GridBagConstraintsHelper;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FileTextField;
import com.welvitro.soapui.ui.components.textfield.PasswordField;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import jakarta.validation.constraints.NotNull;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.commons.lang3.StringUtils;

public class SimpleGitAuthenticationDialog extends GitBaseDialog {
    private static final String DIALOG_TITLE = "Git Authentication";
    private static final String FIELD_MUST_NOT_BE_EMPTY_MESSAGE = "The \"%s\" field cannot be empty.";
    private static final String PROFILE_NAME = "Profile name:";
    private static final String USER_NAME = "User name:";
    private static final String PASSWORD = "Password:";
    private static final String PASSPHRASE = "Passphrase:";
    private static final String SSH_KEY_PATH = "SSH key path:";
    private static final String CONNECT_BUTTON_CAPTION = "Connect";
    private static final String RADIO_BUTTON_HTTP_CAPTION = "HTTP";
    private static final String RADIO_BUTTON_SSH_CAPTION = "SSH";
    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 400;
    private static final String HTTP_LAYOUT_NAME = "HTTP";
    private static final String SSH_LAYOUT_NAME = "SSH";
    /**
     * Shared by both radio button listeners, which call show on authOptionsPanel with a card name
     * to swap the visible field set.
     */
    private CardLayout authOptionsLayout = new CardLayout();
    private JPanel authOptionsPanel = new SBPanel(authOptionsLayout);
    private SBRadioButton httpRadioButton;
    private SBRadioButton sshRadioButton;
    private TextField userNameTextField;
    private PasswordField passwordTextField;
    private TextField profileNameTextField;
    private TextField sshKeyPathTextField;
    private PasswordField passphraseTextField;
    /**
     * Holds the constructor's initial credentials until buildContent applies them, and afterwards
     * holds only the result produced by ConnectAction.
     */
    private Credentials credentials = null;

    public SimpleGitAuthenticationDialog() {
        this(null);
    }

    public SimpleGitAuthenticationDialog(@Nullable Credentials credentials) {
        super(DIALOG_TITLE, new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        this.credentials = credentials;
    }

    @Override
    protected Border buildContentBorder() {
        // Keeps the base border on the outside and adds padding inside it: 16 pixels at the top
        // and 20 pixels on each of the other sides.
        final Border outside = super.buildContentBorder();
        final Border internal = BorderFactory.createEmptyBorder(16, 20, 20, 20);
        return BorderFactory.createCompoundBorder(outside, internal);
    }

    @Override
    public JComponent buildContent() {
        addButton(SBButtonBuilder.createPrimaryButton()
                .setAction(new ConnectAction())
                .build());

        // The cast relies on the superclass returning a JPanel; its layout is then replaced with a
        // grid bag.
        final JPanel contentPanel = (JPanel) super.buildContent();
        contentPanel.setLayout(new GridBagLayout());

        final SBLabel gitAuthLabel = SBLabelFactory.createSemiboldLabel(DIALOG_TITLE)
                .labelSize(LabelSize.H5)
                .build();
        final JPanel authTypePanel = new SBPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        final ButtonGroup authButtonGroup = new ButtonGroup();
        // Listeners are attached while the buttons are built, which is before any selection is
        // made further down, so the first setSelected call fires an item event and shows the
        // matching card.
        httpRadioButton = buildAuthRadioButton(RADIO_BUTTON_HTTP_CAPTION, HTTP_LAYOUT_NAME);
        sshRadioButton = buildAuthRadioButton(RADIO_BUTTON_SSH_CAPTION, SSH_LAYOUT_NAME);
        // The group makes the two buttons exclusive, so selecting one deselects the other; the
        // listener ignores that deselect event.
        authButtonGroup.add(httpRadioButton);
        authButtonGroup.add(sshRadioButton);
        authTypePanel.add(httpRadioButton);
        authTypePanel.add(Box.createHorizontalStrut(24));
        authTypePanel.add(sshRadioButton);

        // These card names must match the names given to the radio buttons, or show would find no
        // card to display.
        authOptionsPanel.add(buildHttpOptionsPanel(), HTTP_LAYOUT_NAME);
        authOptionsPanel.add(buildSshOptionsPanel(), SSH_LAYOUT_NAME);

        final GridBagConstraintsHelper constraintsHelper = new GridBagConstraintsHelper();
        constraintsHelper.fillHorizontally().setAnchor(GridBagConstraints.LINE_START).setWeights(1.0f, 0.0f);

        // Add Git Authentication label
        contentPanel.add(gitAuthLabel, constraintsHelper);
        constraintsHelper.insertEmptyRow(contentPanel, 20);
        constraintsHelper.nextRow();

        // Add auth type radio buttons panel
        contentPanel.add(authTypePanel, constraintsHelper);
        constraintsHelper.insertEmptyRow(contentPanel, 20);
        constraintsHelper.nextRow();

        // Add auth options panel
        contentPanel.add(authOptionsPanel, constraintsHelper);

        // Constructor credentials select their type and fill the fields. The field is then cleared
        // so that getCredentials reports only what Connect later produces.
        if (credentials != null) {
            setCredentials(credentials);
            credentials = null;
        } else {
            // With no initial credentials HTTP is selected by default, and its listener brings the
            // HTTP card to the front.
            httpRadioButton.setSelected(true);
        }

        return contentPanel;
    }

    private SBRadioButton buildAuthRadioButton(String text, final String layoutName) {
        final SBRadioButton authRadioButton = ButtonFactory.createRadioButton(text);
        authRadioButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Acting only on SELECTED makes the card follow the newly chosen button rather
                // than the one that was just deselected.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    authOptionsLayout.show(authOptionsPanel, layoutName);
                }
            }
        });

        return authRadioButton;
    }

    /**
     * The two flags passed to TextFieldPanel choose plain text, password or file input; this
     * overload and the two below each fix one combination.
     */
    private TextFieldPanel buildTextFieldPanel(String title) {
        return new TextFieldPanel(title, false, false);
    }

    private TextFieldPanel buildPasswordTextFieldPanel(String title) {
        return new TextFieldPanel(title, true, false);
    }

    private TextFieldPanel buildFileTextFieldPanel(String title) {
        return new TextFieldPanel(title, false, true);
    }

    private JPanel buildHttpOptionsPanel() {
        final JPanel httpOptionsPanel = new SBPanel();
        httpOptionsPanel.setLayout(new GridBagLayout());

        // Add User name field
        final TextFieldPanel userNamePanel = buildTextFieldPanel(USER_NAME);
        // Field references are kept so that ConnectAction can read the values and setCredentials
        // can fill them.
        userNameTextField = userNamePanel.getTextField();

        // Add Password field
        final TextFieldPanel passwordPanel = buildPasswordTextFieldPanel(PASSWORD);
        passwordTextField = passwordPanel.getPasswordField();

        final GridBagConstraintsHelper constraintsHelper = new GridBagConstraintsHelper();
        constraintsHelper.fillHorizontally().setAnchor(GridBagConstraints.LINE_START).setWeights(1.0f, 0.0f);

        // Add User name field
        httpOptionsPanel.add(userNamePanel, constraintsHelper);
        constraintsHelper.insertEmptyRow(httpOptionsPanel, 20);
        constraintsHelper.nextRow();

        // Add Password field
        httpOptionsPanel.add(passwordPanel, constraintsHelper);

        // Build panel and return it to prevent the options panel from stretching vertically
        // if there is enough free space in the dialog
        final JPanel result = new SBPanel(new BorderLayout());
        result.add(httpOptionsPanel, BorderLayout.NORTH);

        return result;
    }

    private JPanel buildSshOptionsPanel() {
        final JPanel sshOptionsPanel = new SBPanel();
        sshOptionsPanel.setLayout(new GridBagLayout());

        // Add Profile Name field
        final TextFieldPanel profileNamePanel = buildTextFieldPanel(PROFILE_NAME);
        profileNameTextField = profileNamePanel.getTextField();

        // Add SSH Key Path field
        final TextFieldPanel sshKeyPathPanel = buildFileTextFieldPanel(SSH_KEY_PATH);
        // For a file panel the text field returned is the one inside the FileTextField, so the
        // typed or chosen key path is read from it.
        sshKeyPathTextField = sshKeyPathPanel.getTextField();

        // Add Passphrase field
        final TextFieldPanel passphrasePanel = buildPasswordTextFieldPanel(PASSPHRASE);
        passphraseTextField = passphrasePanel.getPasswordField();

        final GridBagConstraintsHelper constraintsHelper = new GridBagConstraintsHelper();
        constraintsHelper.fillHorizontally().setAnchor(GridBagConstraints.LINE_START).setWeights(1.0f, 0.0f);

        // Add Profile name text box
        sshOptionsPanel.add(profileNamePanel, constraintsHelper);
        constraintsHelper.insertEmptyRow(sshOptionsPanel, 20);
        constraintsHelper.nextRow();

        // Add SSH key path text box
        sshOptionsPanel.add(sshKeyPathPanel, constraintsHelper);
        constraintsHelper.insertEmptyRow(sshOptionsPanel, 20);
        constraintsHelper.nextRow();

        // Add passphrase text box
        sshOptionsPanel.add(passphrasePanel, constraintsHelper);

        return sshOptionsPanel;
    }

    /**
     * Null until Connect succeeds, including right after construction with credentials, since
     * those are consumed when the content is built.
     */
    @Nullable
    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * Selecting a radio button here also switches the visible card through its listener. Only the
     * fields of the matching type are written, so any values already in the other type's fields
     * stay as they were. The stored result is cleared afterwards, which makes a later
     * getCredentials return null until Connect runs again.
     */
    public void setCredentials(@NotNull Credentials credentials) {
        switch (credentials.getType()) {
            case GIT_SSH:
                sshRadioButton.setSelected(true);
                profileNameTextField.setText(credentials.getName());
                sshKeyPathTextField.setText(credentials.getPrivateKeyPath());
                passphraseTextField.setText(credentials.getPassword());
                break;
            case GIT_HTTPS:
                httpRadioButton.setSelected(true);
                userNameTextField.setText(credentials.getUserName());
                passwordTextField.setText(credentials.getPassword());
                break;
            default:
                // Any type other than GIT_SSH or GIT_HTTPS is rejected, with the type's name as
                // the exception message.
                throw new IllegalArgumentException(credentials.getType().getName());
        }

        this.credentials = null;
    }

    /**
     * A title label placed above a single input component, where the constructor flags decide
     * whether that input is a file chooser field, a password field or a plain text field.
     */
    private static class TextFieldPanel extends SBPanel {
        private TextField textField;
        private PasswordField passwordField;

        public TextFieldPanel(String title, boolean isPassword, boolean isFile) {
            buildUI(title, isPassword, isFile);
        }

        private void buildUI(String title, boolean isPassword, boolean isFile) {
            final GridBagConstraintsHelper constraintsHelper = new GridBagConstraintsHelper();

            setLayout(new GridBagLayout());

            constraintsHelper.fillHorizontally().setAnchor(GridBagConstraints.LINE_START).setWeights(1.0f, 0.0f);

            final SBLabel titleLabel = SBLabelFactory.createDefaultLabel(title).build();
            add(titleLabel, constraintsHelper);
            constraintsHelper.insertEmptyRow(this, 4);
            constraintsHelper.nextRow();

            // A FileTextField is always created first so that both getters return non-null fields;
            // in file mode its own inner fields are the ones returned.
            final FileTextField fileTextField = TextFieldFactory.createFileTextField();
            textField = fileTextField.getTextField();
            passwordField = fileTextField.getPasswordField();

            // isFile is checked first, so a panel built with both flags set gets the file field.
            if (isFile) {
                add(fileTextField, constraintsHelper);
            } else if (isPassword) {
                // Replaces the password reference so that getPasswordField returns the field that
                // was actually added to the panel.
                passwordField = TextFieldFactory.createPasswordTextField();
                add(passwordField, constraintsHelper);
            } else {
                textField = TextFieldFactory.createTextField();
                add(textField, constraintsHelper);
            }
        }

        public TextField getTextField() {
            return textField;
        }

        public PasswordField getPasswordField() {
            return passwordField;
        }
    }

    /**
     * Validation stops at the first blank required field, shows an error and leaves the dialog
     * open with the credentials unchanged.
     */
    private class ConnectAction extends AbstractAction {
        public ConnectAction() {
            super(CONNECT_BUTTON_CAPTION);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (sshRadioButton.isSelected()) {
                // Profile name and key path are required, while the passphrase may be left empty.
                if (isFieldEmpty(PROFILE_NAME, profileNameTextField.getText())) {
                    return;
                }

                if (isFieldEmpty(SSH_KEY_PATH, sshKeyPathTextField.getText())) {
                    return;
                }

                credentials =
                        new SshPassphraseCredentials(
                                profileNameTextField.getText(),
                                passphraseTextField.getText(),
                                sshKeyPathTextField.getText());
            } else {
                // Only the user name is checked, so the password may be blank.
                if (isFieldEmpty(USER_NAME, userNameTextField.getText())) {
                    return;
                }

                credentials =
                        new HttpCredentials(
                                userNameTextField.getText(),
                                userNameTextField.getText(),
                                passwordTextField.getText());
            }

            // Reached only after credentials have been assigned, so a disposed dialog reached
            // through Connect always has a result.
            dispose();
        }

        /**
         * Uses StringUtils.isBlank, so a null, empty or whitespace-only value counts as empty. A
         * trailing colon is dropped from the label for the message: "SSH key path:" produces the
         * error The "SSH key path" field cannot be empty. The method returns true after showing
         * the error and false otherwise.
         */
        private boolean isFieldEmpty(String fieldName, String fieldValue) {
            if (StringUtils.isBlank(fieldValue)) {
                if (fieldName.endsWith(":")) {
                    fieldName = fieldName.substring(0, fieldName.length() - 1);
                }
                UISupport.showErrorMessage(String.format(FIELD_MUST_NOT_BE_EMPTY_MESSAGE, fieldName));
                return true;
            }

            return false;
        }
    }
}
