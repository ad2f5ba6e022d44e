// Stand-in for the host platform's analytics event "AddGraphQLRequestToTestCase".
package com.welvitro.analytics.impl.events.editor.graphql;

import com.welvitro.analytics.api.ActionEvent;

public class AddGraphQLRequestToTestCaseEvent extends ActionEvent {
    public AddGraphQLRequestToTestCaseEvent() {
        super("AddGraphQLRequestToTestCase");
    }
}
