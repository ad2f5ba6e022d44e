// Stand-in for the host platform's usage event of a run of an API Connection step or request.
package com.welvitro.analytics.impl.events.multiconfig;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class ApiConnectionEvent extends AnalyticsEvent {
    public ApiConnectionEvent(String protocol, String operation, String source, boolean environment,
                              boolean customAuth, boolean customConnectionSettings, boolean fromApi,
                              ApiConnectionDefinitionType definitionType) {
        super("ApiConnection");
        addParameter("protocol", protocol);
        addParameter("operation", operation);
        addParameter("source", source);
        addParameter("environment", environment);
        addParameter("customAuth", customAuth);
        addParameter("customConnectionSettings", customConnectionSettings);
        addParameter("fromApi", fromApi);
        addParameter("definitionType", definitionType);
    }
}
