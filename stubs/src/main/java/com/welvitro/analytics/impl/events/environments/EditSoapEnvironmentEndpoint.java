// Stand-in for the host platform's analytics event of a SOAP endpoint edited in an environment.
package com.welvitro.analytics.impl.events.environments;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class EditSoapEnvironmentEndpoint extends AnalyticsEvent {
    public EditSoapEnvironmentEndpoint() {
        super("EditSoapEnvironmentEndpoint");
    }
}
