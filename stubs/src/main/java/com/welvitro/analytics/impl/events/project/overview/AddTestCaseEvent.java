// Stand-in for the host platform's analytics event "AddTestCase".
package com.welvitro.analytics.impl.events.project.overview;

import com.welvitro.analytics.api.ActionEvent;

public class AddTestCaseEvent extends ActionEvent {
    public AddTestCaseEvent() {
        super("AddTestCase");
    }
}
