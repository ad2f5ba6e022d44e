// Stand-in for the host platform's analytics event of a REST endpoint edited in an environment.
package com.welvitro.analytics.impl.events.environments;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class EditRestEnvironmentEndpoint extends AnalyticsEvent {
    public EditRestEnvironmentEndpoint() {
        super("EditRestEnvironmentEndpoint");
    }
}
