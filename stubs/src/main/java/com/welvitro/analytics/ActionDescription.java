// Stand-in for the host platform's description of one tracked analytics action.
package com.welvitro.analytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActionDescription {
    private final AnalyticsManager.Category category;
    private final String actionName;
    private final Map<String, String> parameters;

    public ActionDescription(AnalyticsManager.Category category, String actionName, Map<String, String> parameters) {
        this.category = category;
        this.actionName = actionName;
        this.parameters = parameters == null ? Collections.emptyMap() : new LinkedHashMap<>(parameters);
    }

    @Override
    public String toString() {
        return category + " " + actionName + (parameters.isEmpty() ? "" : " " + parameters);
    }
}
