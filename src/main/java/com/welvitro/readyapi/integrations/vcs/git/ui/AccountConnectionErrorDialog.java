/*
 * Shows an HTML error message beside a warning icon and offers an account-fixing action button
 * plus Cancel. The caller builds the dialog with a message, may set the account type and edit
 * flag, shows it, and then reads isYesAnswer to learn whether the action button was pressed. The
 * action button runs fixAccount, which may send an analytics event, sets the answer and disposes
 * the dialog. Set the account type and edit flag before the button is pressed, because fixAccount
 * reads both at that moment.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.account.AccountConnectionError;
import com.welvitro.ready.ui.style.AccountNotificationStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class AccountConnectionErrorDialog extends ReadyApiBaseDialog {

    private static final MessageSupport messages = MessageSupport.getMessages(AccountConnectionErrorDialog.class);
    private static final int WINDOW_WIDTH = 610;
    private static final int WINDOW_HEIGHT = 331;
    private static final Color BORDER_COLOR = GlobalStyles.TextField.BORDER_COLOR;
    private static final Color ERROR_MESSAGE_PANEL_BACKGROUND = AccountNotificationStyle.WARNING_BACKGROUND_COLOR;
    private static final int FIX_ACCOUNT_BUTTON_WIDTH = 105;
    private static final Font ERROR_MESSAGE_FONT = GlobalStyles.Fonts.createRegular(14);

    private JEditorPane errorMessageEditorPane;
    /**
     * Stays false unless the action button is pressed, so Cancel or closing the window reads as
     * "no".
     */
    private boolean isYesAnswer = false;
    /**
     * Sent unchanged with the analytics event; setAccountType does not replace null with an empty
     * string.
     */
    private String accountType = "";
    /**
     * When true, fixAccount skips the analytics event.
     */
    private boolean isEditOperation = false; // true if dialog is used for editing connection

    private String actionButtonCaption;
    /**
     * The editor pane renders this text as HTML, so markup in the message is displayed rather than
     * shown as text.
     */
    private String errorMessageEditorPaneText;

    public AccountConnectionErrorDialog(String title, String message, String actionButtonCaption) {
        super(title, new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
        this.actionButtonCaption = actionButtonCaption;
        this.errorMessageEditorPaneText = message;
        accountType = StringUtils.defaultString(accountType);
    }

    /**
     * Uses the localized default title and the default "fix account" caption for the action
     * button.
     */
    public AccountConnectionErrorDialog(String message) {
        this(messages.get("AccountConnectionErrorDialog.Title"), message, messages.get("AccountConnectionErrorDialog.FixAccount.Button.Text"));
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public boolean isYesAnswer() {
        return isYesAnswer;
    }

    public void setEditOperation(boolean editOperation) {
        isEditOperation = editOperation;
    }

    private ActionListener buildFixAccountActionListener() {
        return e -> fixAccount();
    }

    /**
     * Sets the flag before dispose so a caller that reads isYesAnswer after the dialog closes sees
     * true.
     */
    private void fixAccount() {
        if (!isEditOperation) {
            Analytics.getAnalyticsManager().trackEvent(new AccountConnectionError(true, accountType));
        }
        isYesAnswer = true;
        this.dispose();
    }

    public JComponent buildContent() {
        // Keeps 20 px of padding on each side of a single column that grows to fill the width,
        // with a 24 px gap at the top.
        JPanel panel = new SBPanel(new MigLayout("", "20[grow, fill]20", "24[]10"));
        panel.add(buildErrorMessagePanel());
        // Building the content also registers the buttons, so the button row exists once the
        // content is built.
        buildButtons();
        return panel;
    }

    private JPanel buildErrorMessagePanel() {
        // The icon keeps its natural width and the text column takes the rest, with 10 px of
        // padding around the panel.
        JPanel panel = new SBPanel(new MigLayout("", "10[]0[grow, fill]10", "10[]10"));
        panel.setBorder(new RoundedCornerBorder(BORDER_COLOR));

        JLabel image = new JLabel();
        image.setIcon(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/git_warning.svg")));
        panel.add(image);

        errorMessageEditorPane = new JEditorPane("text/html", errorMessageEditorPaneText);
        errorMessageEditorPane.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        errorMessageEditorPane.setOpaque(true);
        errorMessageEditorPane.setEditable(false);
        errorMessageEditorPane.setFocusable(false);
        errorMessageEditorPane.setFont(ERROR_MESSAGE_FONT);
        errorMessageEditorPane.setBackground(ERROR_MESSAGE_PANEL_BACKGROUND);
        // Makes the HTML view use the font and foreground colour set above; without it, setFont
        // and setForeground would not affect the rendered message.
        errorMessageEditorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        JScrollPane textScrollPane = new JScrollPane(errorMessageEditorPane);
        // Removes the scroll pane border so that only the rounded panel border shows, while long
        // messages can still scroll.
        textScrollPane.setBorder(null);
        textScrollPane.setOpaque(true);
        panel.add(textScrollPane);

        return panel;
    }

    protected void buildButtons() {
        // The default button runs fixAccount and gets a fixed size of 105 by 28 with the caption
        // given to the constructor.
        JButton okButton = addDefaultButton();
        okButton.addActionListener(buildFixAccountActionListener());
        okButton.setPreferredSize(new Dimension(FIX_ACCOUNT_BUTTON_WIDTH, 28));
        okButton.setText(actionButtonCaption);
        // Cancel never calls fixAccount, so isYesAnswer remains false.
        addCancelButton();
    }
}
