// Stand-in for the host platform's analytics event "CreateFromDefinition" of the step wizards.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class CreateFromDefinitionEvent extends ActionEvent {
    public CreateFromDefinitionEvent() {
        super("CreateFromDefinition");
    }
}
