// Stand-in for the host platform's analytics event "ChooseUrlForLoadTest" of the step wizards with UrlCount.
package com.welvitro.analytics.impl.events.wowwizard.loadtest;

import com.welvitro.analytics.api.ActionEvent;

public class ChooseUrlForLoadTestEvent extends ActionEvent {
    public ChooseUrlForLoadTestEvent(int urlCount) {
        super("ChooseUrlForLoadTest");
        addParameter("UrlCount", urlCount);
    }
}
