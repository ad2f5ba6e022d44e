// Stand-in for the host platform's analytics event "OpenOtherTestStep".
package com.welvitro.analytics.impl.events.project.overview;

import com.welvitro.analytics.api.ActionEvent;

public class OpenOtherTestStepEvent extends ActionEvent {
    public OpenOtherTestStepEvent(String value) {
        super("OpenOtherTestStep");
        addParameter("type", value);
    }
}
