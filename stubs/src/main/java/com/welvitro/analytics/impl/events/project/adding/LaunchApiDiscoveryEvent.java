// Stand-in for the host platform's analytics event of the Discover API dialog's OK.
package com.welvitro.analytics.impl.events.project.adding;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class LaunchApiDiscoveryEvent extends AnalyticsEvent {
    public LaunchApiDiscoveryEvent() {
        super("LaunchApiDiscovery");
    }
}
