// Stand-in for the host platform's analytics event "ChooseServiceFromExisting" of the step wizards.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class ChooseServiceFromExistingEvent extends ActionEvent {
    public ChooseServiceFromExistingEvent() {
        super("ChooseServiceFromExisting");
    }
}
