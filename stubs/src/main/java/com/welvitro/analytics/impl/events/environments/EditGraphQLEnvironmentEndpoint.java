// Stand-in for the host platform's analytics event of a GraphQL endpoint edited in an environment.
package com.welvitro.analytics.impl.events.environments;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class EditGraphQLEnvironmentEndpoint extends AnalyticsEvent {
    public EditGraphQLEnvironmentEndpoint() {
        super("EditGraphQLEnvironmentEndpoint");
    }
}
