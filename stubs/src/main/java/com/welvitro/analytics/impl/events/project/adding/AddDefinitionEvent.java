// Stand-in for the host platform's analytics event of a definition added from a file.
package com.welvitro.analytics.impl.events.project.adding;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class AddDefinitionEvent extends AnalyticsEvent {
    public AddDefinitionEvent(String definitionType) {
        super("AddDefinition");
        addParameter("type", definitionType);
    }
}
