// Stand-in for the host platform's contract of one section (page) of the account manager in Preferences.
package com.welvitro.readyapi.integrations.common.ui.manage.account;

import javax.swing.JComponent;

public interface ManageAccountPanel {
    String getName();

    JComponent getComponent();
}
