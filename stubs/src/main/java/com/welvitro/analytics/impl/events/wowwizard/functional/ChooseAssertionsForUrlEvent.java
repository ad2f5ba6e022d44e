// Stand-in for the host platform's analytics event "ChooseAssertionsForUrl" of the step wizards with AssertionsAdded.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class ChooseAssertionsForUrlEvent extends ActionEvent {
    public ChooseAssertionsForUrlEvent(boolean assertionsAdded) {
        super("ChooseAssertionsForUrl");
        addParameter("AssertionsAdded", assertionsAdded);
    }
}
