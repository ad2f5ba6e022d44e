/*
 * Wraps the analytics manager from Analytics in a lazily created singleton and forwards session,
 * user-profile and action tracking to it, returning the manager's boolean result unchanged.
 */
package com.welvitro.ready.core.analytics;

import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.AnalyticsManager;

import java.util.Map;

public class ReadyApiAnalytics {
    private static ReadyApiAnalytics instance;

    private final AnalyticsManager manager;

    private ReadyApiAnalytics() {
        this.manager = Analytics.getAnalyticsManager();
    }

    public static ReadyApiAnalytics getInstance() {
        // The first call creates the instance and fetches the manager; later calls reuse that same
        // instance.
        if (instance == null) {
            instance = new ReadyApiAnalytics();
        }
        return instance;
    }

    public boolean trackSessionStart(String trackerId) {
        return manager.trackSessionStart(trackerId);
    }

    public boolean trackSessionStop(String trackerId) {
        return manager.trackSessionStop(trackerId);
    }

    public boolean trackSessionStop(String trackerId, Map<String, String> params) {
        return manager.trackSessionStop(trackerId, params);
    }

    public boolean trackUserProfile(Map<String, Object> traits) {
        return manager.trackUserProfile(traits);
    }

    public boolean trackAction(AnalyticsManager.Category category, String actionName, Map<String, String> parameters) {
        return manager.trackAction(category, actionName, parameters);
    }

    public boolean trackAction(AnalyticsManager.Category category, String actionName) {
        // Passes null as the parameter map, so the manager receives no parameters for this action.
        return manager.trackAction(category, actionName, null);
    }

    /**
     * A call with only a category and a name resolves to the two-argument overload, because Java
     * prefers a non-varargs match. Here the varargs are turned into a map by
     * Analytics.createParameterMap before forwarding.
     */
    public boolean trackAction(AnalyticsManager.Category category, String actionName, String... keysAndValues) {
        return manager.trackAction(category, actionName, Analytics.createParameterMap(keysAndValues));
    }

}
