// Stand-in for the host platform's analytics event "OpenRequestTestStep".
package com.welvitro.analytics.impl.events.project.overview;

import com.welvitro.analytics.api.ActionEvent;

public class OpenRequestTestStepEvent extends ActionEvent {
    public OpenRequestTestStepEvent(String value) {
        super("OpenRequestTestStep");
        addParameter("type", value);
    }
}
