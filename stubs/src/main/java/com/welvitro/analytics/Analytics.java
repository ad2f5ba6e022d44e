// Stand-in for the host platform's static entry to usage analytics.
package com.welvitro.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Analytics {
    private static final AnalyticsManager analyticsManager = new AnalyticsManager();

    public static AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    // Pairs of key and value, in order: ("a", "1", "b", "2") gives {a=1, b=2}.
    public static Map<String, String> createParameterMap(String... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Keys and values must come in pairs");
        }
        Map<String, String> parameters = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            parameters.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return parameters;
    }
}
