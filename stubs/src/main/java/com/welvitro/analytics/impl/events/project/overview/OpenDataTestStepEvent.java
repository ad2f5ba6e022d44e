// Stand-in for the host platform's analytics event "OpenDataTestStep".
package com.welvitro.analytics.impl.events.project.overview;

import com.welvitro.analytics.api.ActionEvent;

public class OpenDataTestStepEvent extends ActionEvent {
    public OpenDataTestStepEvent(String value) {
        super("OpenDataTestStep");
        addParameter("type", value);
    }
}
