// Stand-in for the host platform's analytics event "ChooseTestsForExisting" of the step wizards with SingleTestCase.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class ChooseTestsForExistingEvent extends ActionEvent {
    public ChooseTestsForExistingEvent(boolean singleTestCase) {
        super("ChooseTestsForExisting");
        addParameter("SingleTestCase", singleTestCase);
    }
}
