// Stand-in for the host platform's usage event of an account connection error the user chose to fix.
package com.welvitro.analytics.impl.events.integrations.git.account;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class AccountConnectionError extends AnalyticsEvent {
    public AccountConnectionError(boolean fixAccount, String accountType) {
        super("AccountConnectionError");
        addParameter("fixAccount", fixAccount);
        addParameter("accountType", accountType);
    }
}
