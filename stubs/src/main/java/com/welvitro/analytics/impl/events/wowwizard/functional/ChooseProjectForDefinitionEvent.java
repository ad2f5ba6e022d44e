// Stand-in for the host platform's analytics event "ChooseProjectForDefinition" of the step wizards with ProjectSelected.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class ChooseProjectForDefinitionEvent extends ActionEvent {
    public ChooseProjectForDefinitionEvent(boolean projectSelected) {
        super("ChooseProjectForDefinition");
        addParameter("ProjectSelected", projectSelected);
    }
}
