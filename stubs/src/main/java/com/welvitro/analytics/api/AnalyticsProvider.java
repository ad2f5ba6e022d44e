// Stand-in for the host platform's analytics provider: the receiver of tracked actions.
package com.welvitro.analytics.api;

import com.welvitro.analytics.ActionDescription;

public interface AnalyticsProvider {
    void trackAction(ActionDescription actionDescription);
}
