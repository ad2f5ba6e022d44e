// Stand-in for the host platform's analytics event "CreateFromEndpoint" of the step wizards.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class CreateFromEndpointEvent extends ActionEvent {
    public CreateFromEndpointEvent() {
        super("CreateFromEndpoint");
    }
}
