// Stand-in for the host platform's analytics event of discovery filtered against a definition.
package com.welvitro.analytics.impl.events.discovery;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class FilterAgainstDefinitionMenuEvent extends AnalyticsEvent {
    public FilterAgainstDefinitionMenuEvent(boolean isLocalFile) {
        super("FilterAgainstDefinition");
        addParameter("localFile", String.valueOf(isLocalFile));
    }
}
