// Stand-in for the host platform's analytics event of an add-API dialog cancelled on a tab.
package com.welvitro.analytics.impl.events.project.adding;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class CancelEvent extends AnalyticsEvent {
    public CancelEvent(String tabName) {
        super("AddApiCancel");
        addParameter("tab", tabName);
    }
}
