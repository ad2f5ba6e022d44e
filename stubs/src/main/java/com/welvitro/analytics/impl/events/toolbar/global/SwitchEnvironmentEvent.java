// Stand-in for the host platform's analytics event of the environment switched in the main toolbar.
package com.welvitro.analytics.impl.events.toolbar.global;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class SwitchEnvironmentEvent extends AnalyticsEvent {
    public SwitchEnvironmentEvent() {
        super("SwitchEnvironment");
    }
}
