// Stand-in for the host platform's analytics manager: hands each tracked event to the registered providers.
package com.welvitro.analytics;

import com.welvitro.analytics.api.AnalyticsProvider;
import com.welvitro.analytics.api.AnalyticsProviderFactory;
import com.welvitro.analytics.impl.events.AnalyticsEvent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class AnalyticsManager {
    public enum Category {
        ACTION,
        SESSION,
        USER_PROFILE
    }

    private final List<AnalyticsProvider> providers = new CopyOnWriteArrayList<>();
    private volatile ExecutorService executorService;

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public void registerAnalyticsProviderFactory(AnalyticsProviderFactory factory) {
        providers.add(factory.allocateProvider());
    }

    public void clearProviders() {
        providers.clear();
    }

    public boolean trackSessionStart(String trackerId) {
        return trackAction(Category.SESSION, "SessionStart", Map.of("trackerId", trackerId));
    }

    public boolean trackSessionStop(String trackerId) {
        return trackSessionStop(trackerId, null);
    }

    public boolean trackSessionStop(String trackerId, Map<String, String> params) {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("trackerId", trackerId);
        if (params != null) {
            parameters.putAll(params);
        }
        return trackAction(Category.SESSION, "SessionStop", parameters);
    }

    public boolean trackUserProfile(Map<String, Object> traits) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (traits != null) {
            traits.forEach((key, value) -> parameters.put(key, String.valueOf(value)));
        }
        return trackAction(Category.USER_PROFILE, "UserProfile", parameters);
    }

    public boolean trackEvent(AnalyticsEvent event) {
        return trackAction(Category.ACTION, event.getName(), event.getParameters());
    }

    /**
     * True when the action was handed to at least one provider. Providers run on the executor
     * once one is set, otherwise on the calling thread.
     */
    public boolean trackAction(Category category, String actionName, Map<String, String> parameters) {
        if (providers.isEmpty()) {
            return false;
        }
        ActionDescription actionDescription = new ActionDescription(category, actionName, parameters);
        for (AnalyticsProvider provider : providers) {
            ExecutorService executor = executorService;
            if (executor != null) {
                executor.execute(() -> provider.trackAction(actionDescription));
            } else {
                provider.trackAction(actionDescription);
            }
        }
        return true;
    }
}
