// Stand-in for the host platform's analytics event "ChooseProjectForUrl" of the step wizards with ProjectSelected.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class ChooseProjectForUrlEvent extends ActionEvent {
    public ChooseProjectForUrlEvent(boolean projectSelected) {
        super("ChooseProjectForUrl");
        addParameter("ProjectSelected", projectSelected);
    }
}
