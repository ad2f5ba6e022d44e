// Stand-in for the host platform's analytics event "ChooseUrl" of the step wizards with UrlCount.
package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

public class ChooseUrlEvent extends ActionEvent {
    public ChooseUrlEvent(int urlCount) {
        super("ChooseUrl");
        addParameter("UrlCount", urlCount);
    }
}
