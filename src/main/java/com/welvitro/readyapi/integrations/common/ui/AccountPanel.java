/*
 * Shows one stored account as a bordered card with its name, a status icon, a Forget Account
 * button, an optional info panel and Edit Account and Test Connection buttons. Subclasses supply
 * the credential lookup and the three account operations, and each button's action passes this
 * panel's credentials id to them. A test result goes to the shared notification area and also sets
 * the status icon.
 */
package com.welvitro.readyapi.integrations.common.ui;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelForegroundColor;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsName;
import com.welvitro.readyapi.integrations.common.ui.manage.account.PanelWithNotificationArea;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class AccountPanel<T extends HasCredentialsName> extends SBPanel {

    private static final String EDIT_ACCOUNT_BUTTON = "Edit Account";
    private static final String TEST_CONNECTION_BUTTON = "Test Connection";
    private static final String FORGET_ACCOUNT_LINK_BUTTON = "Forget Account";

    /**
     * Id passed unchanged to every abstract hook, so one panel always acts on a single account.
     */
    private final UUID credentialsId;

    /**
     * May be null, in which case test results are neither shown nor reflected in the status icon.
     */
    private final PanelWithNotificationArea panelWithNotificationArea;
    private final SBLabel statusIcon;
    /**
     * Not final because buildUI assigns it; setUserName relies on that having happened.
     */
    private SBLabel userNameLabel;

    public AccountPanel(UUID credentialsId, PanelWithNotificationArea panelWithNotificationArea) {
        this.credentialsId = credentialsId;
        this.panelWithNotificationArea = panelWithNotificationArea;
        // Created before buildUI runs, because buildUI adds this label to the layout.
        this.statusIcon = SBLabelFactory.createDefaultLabelNoUppercase("").build();
        // buildUI runs inside this constructor, so subclass overrides of getCredentials and
        // createAdditionalInfoPanel execute before the subclass's own field initializers and
        // constructor body.
        buildUI();
    }

    private void buildUI() {
        // Two columns with a push gap between them; "wrap" starts a new row after two cells: row
        // one is name plus Forget Account, row two the spanning info panel, row three the buttons.
        setLayout(new MigLayout("wrap", "16[]push[]16", "12[]4[]12[]16"));
        setBorder(BorderFactory.createLineBorder(GlobalStyles.Common.LIGHT_BORDER_COLOR));

        JPanel userNameAndStatusIconPanel = new SBPanel(new MigLayout("", "0[]8[]0", "0[]0"));
        userNameAndStatusIconPanel.setOpaque(false);

        // Must return non-null, since getName is read from it straight away.
        final T credentials = getCredentials(credentialsId);

        userNameLabel = SBLabelFactory.createBoldLabel(credentials.getName())
                .labelSize(LabelSize.H6).foregroundColor(LabelForegroundColor.BODY_TEXT_NEUTRAL_1).build();
        // "wmin 0" lets a long account name shrink instead of widening the card.
        userNameAndStatusIconPanel.add(userNameLabel, "wmin 0");
        userNameAndStatusIconPanel.add(statusIcon);

        add(userNameAndStatusIconPanel);

        JButton forgetAccountButton = SBButtonBuilder.createSecondaryButton().setAction(new ForgetAccountAction()).setCursor(Cursor.HAND_CURSOR).build();
        add(forgetAccountButton);

        // hidemode 1 gives the invisible default info panel zero size, so it adds no visible row.
        add(createAdditionalInfoPanel(credentials), "span, hidemode 1");

        JPanel buttonsPanel = new SBPanel(new MigLayout("", "0[]4[]0", "0[]0"));

        JButton editAccountButton = SBButtonBuilder.createSecondaryButton().setSize(ButtonSize.EXTRA_SMALL)
                .setAction(new EditAccountAction()).build();

        buttonsPanel.add(editAccountButton);

        JButton testConnectionButton = SBButtonBuilder.createSecondaryButton().setSize(ButtonSize.EXTRA_SMALL)
                .setAction(new TestConnectionAction()).build();

        buttonsPanel.add(testConnectionButton);

        add(buttonsPanel);
    }

    private class EditAccountAction extends AbstractAction {
        public EditAccountAction() {
            super(EDIT_ACCOUNT_BUTTON);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            editAccount(credentialsId);
        }
    }

    private class TestConnectionAction extends AbstractAction {
        public TestConnectionAction() {
            super(TEST_CONNECTION_BUTTON);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The test runs inside the click handler, so the result is shown as soon as
            // testConnection returns.
            TestConnectionResult result = testConnection(credentialsId);
            applyTestConnectionResult(result);
        }
    }

    private class ForgetAccountAction extends AbstractAction {
        public ForgetAccountAction() {
            super(FORGET_ACCOUNT_LINK_BUTTON);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            forgetAccount(credentialsId);
        }
    }

    protected abstract T getCredentials(UUID credentialsId);

    protected abstract void editAccount(UUID credentialsId);

    protected abstract TestConnectionResult testConnection(UUID credentialsId);

    protected abstract void forgetAccount(UUID credentialsId);

    /**
     * Default is an empty, hidden panel; overrides may return a visible one with extra account
     * details.
     */
    protected JPanel createAdditionalInfoPanel(T credentials) {
        JPanel panel = new SBPanel();
        panel.setVisible(false);
        return panel;
    }

    protected void applyTestConnectionResult(TestConnectionResult result) {
        // The icon update sits inside this check too, so without a notification area it is left
        // unchanged.
        if (panelWithNotificationArea != null) {
            panelWithNotificationArea.showNotification(result);
            setStatusIcon(result);
        }
    }

    public void setStatusIcon(TestConnectionResult result) {
        // Null and SUCCESS both clear the icon; any other result shows the warning icon.
        if (result != null && result != TestConnectionResult.SUCCESS) {
            statusIcon.setIcon(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/git_warning.svg")));
        } else {
            statusIcon.setIcon(null);
        }
    }

    public void hideAllNotifications() {
        // Null hides the notification and, through setStatusIcon, clears the status icon.
        applyTestConnectionResult(null);
    }

    public void setUserName(String userName) {
        userNameLabel.setText(userName);
    }
}
