// Stand-in for the host platform's analytics event "ChooseTestsForUrl" of the step wizards with SingleTestCase.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class ChooseTestsForUrlEvent extends ActionEvent {
    public ChooseTestsForUrlEvent(boolean singleTestCase) {
        super("ChooseTestsForUrl");
        addParameter("SingleTestCase", singleTestCase);
    }
}
