/*
 * Stacks an account notification strip above caller-defined rows in one stretched column, and
 * shows connection-test results in it as a success, a warning, or nothing.
 */
package com.welvitro.readyapi.integrations.common.ui.manage.account;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.AccountNotificationArea;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;

import net.miginfocom.swing.MigLayout;

public class PanelWithNotificationArea extends SBPanel {

    private final AccountNotificationArea notificationPanel = new AccountNotificationArea();

    public PanelWithNotificationArea(String layoutRowConstraint) {
        // The first row "0[]" holds the notification area and the caller's string sets the rows
        // after it; hidemode 3 removes a hidden notification from the layout.
        super(new MigLayout("wrap, hidemode 3", "0[grow,fill]0", "0[]" + layoutRowConstraint));
        setOpaque(false);
        add(notificationPanel, "gapy 0 8");
    }

    public void showNotification(TestConnectionResult connectionResult) {
        // Null hides the area; SUCCESS shows its message as success, and any other result shows
        // its message as a warning.
        if (connectionResult == null) {
            notificationPanel.hideInfo();
        } else {
            if (connectionResult == TestConnectionResult.SUCCESS) {
                notificationPanel.showSuccessInfo(connectionResult.getMessage());
            } else {
                notificationPanel.showWarningInfo(connectionResult.getMessage());
            }
        }
    }
}
