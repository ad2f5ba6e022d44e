// Stand-in for the host platform's usage event of a user action.
package com.welvitro.analytics.api;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public abstract class ActionEvent extends AnalyticsEvent {
    protected ActionEvent(String name) {
        super(name);
    }
}
