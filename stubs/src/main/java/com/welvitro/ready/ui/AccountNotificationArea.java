// Stand-in for the host platform's strip that shows the outcome of an account check; hidden while empty.
package com.welvitro.ready.ui;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.style.AccountNotificationStyle;

import java.awt.Color;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class AccountNotificationArea extends SBPanel {
    private final JLabel messageLabel = new JLabel();

    public AccountNotificationArea() {
        super(new MigLayout("", "8[grow,fill]8", "8[]8"));
        add(messageLabel);
        setVisible(false);
    }

    public void hideInfo() {
        messageLabel.setText("");
        setVisible(false);
    }

    public void showSuccessInfo(String message) {
        showInfo(message, AccountNotificationStyle.SUCCESS_BACKGROUND_COLOR);
    }

    public void showWarningInfo(String message) {
        showInfo(message, AccountNotificationStyle.WARNING_BACKGROUND_COLOR);
    }

    private void showInfo(String message, Color background) {
        messageLabel.setText("<html>" + message + "</html>");
        setBackground(background);
        setOpaque(true);
        setVisible(true);
    }
}
