// Stand-in for the host platform's analytics event "AddTestSuite".
package com.welvitro.analytics.impl.events.project.overview;

import com.welvitro.analytics.api.ActionEvent;

public class AddTestSuiteEvent extends ActionEvent {
    public AddTestSuiteEvent() {
        super("AddTestSuite");
    }
}
