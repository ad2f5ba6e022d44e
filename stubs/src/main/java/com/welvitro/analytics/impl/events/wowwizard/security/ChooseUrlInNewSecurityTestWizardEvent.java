// Stand-in for the host platform's analytics event "ChooseUrlInNewSecurityTestWizard" of the step wizards with UrlCount.
package com.welvitro.analytics.impl.events.wowwizard.security;

import com.welvitro.analytics.api.ActionEvent;

public class ChooseUrlInNewSecurityTestWizardEvent extends ActionEvent {
    public ChooseUrlInNewSecurityTestWizardEvent(int urlCount) {
        super("ChooseUrlInNewSecurityTestWizard");
        addParameter("UrlCount", urlCount);
    }
}
