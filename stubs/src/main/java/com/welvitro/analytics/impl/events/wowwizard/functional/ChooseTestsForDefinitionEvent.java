// Stand-in for the host platform's analytics event "ChooseTestsForDefinition" of the step wizards with SingleTestCase.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class ChooseTestsForDefinitionEvent extends ActionEvent {
    public ChooseTestsForDefinitionEvent(boolean singleTestCase) {
        super("ChooseTestsForDefinition");
        addParameter("SingleTestCase", singleTestCase);
    }
}
