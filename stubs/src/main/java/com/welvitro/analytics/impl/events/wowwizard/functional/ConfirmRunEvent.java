// Stand-in for the host platform's analytics event "ConfirmRun" of the step wizards.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class ConfirmRunEvent extends ActionEvent {
    public ConfirmRunEvent() {
        super("ConfirmRun");
    }
}
