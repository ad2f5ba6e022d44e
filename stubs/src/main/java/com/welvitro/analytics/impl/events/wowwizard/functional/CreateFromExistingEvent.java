// Stand-in for the host platform's analytics event "CreateFromExisting" of the step wizards.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class CreateFromExistingEvent extends ActionEvent {
    public CreateFromExistingEvent() {
        super("CreateFromExisting");
    }
}
