// Stand-in for the host platform's analytics event "ChooseAssertionForDefinition" of the step wizards with AssertionsAdded.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class ChooseAssertionForDefinitionEvent extends ActionEvent {
    public ChooseAssertionForDefinitionEvent(boolean assertionsAdded) {
        super("ChooseAssertionForDefinition");
        addParameter("AssertionsAdded", assertionsAdded);
    }
}
