// Stand-in for the host platform's analytics event of a GraphQL endpoint edited in an environment.
package com.welvitro.analytics.impl.events.environments;

import com.welvitro.analytics.api.ActionEvent;

public class EditGraphQLEnvironmentEndpoint implements ActionEvent {
    @Override
    public String getActionName() {
        return "EditGraphQLEnvironmentEndpoint";
    }
}
