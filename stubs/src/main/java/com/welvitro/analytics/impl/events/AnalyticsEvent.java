// Stand-in for the host platform's base of a named usage event with its parameters.
package com.welvitro.analytics.impl.events;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnalyticsEvent {
    private final String name;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    protected AnalyticsEvent(String name) {
        this.name = name;
    }

    protected void addParameter(String key, Object value) {
        parameters.put(key, String.valueOf(value));
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
