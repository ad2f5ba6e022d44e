// Stand-in for the host platform's analytics event "ConfirmCreateDataSource" of the step wizards.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class ConfirmCreateDataSourceEvent extends ActionEvent {
    public ConfirmCreateDataSourceEvent() {
        super("ConfirmCreateDataSource");
    }
}
