// Stand-in for the host platform's factory that allocates an analytics provider.
package com.welvitro.analytics.api;

public interface AnalyticsProviderFactory {
    enum HandleType {
        USER_ALLOWED
    }

    String getName();

    String getDescription();

    AnalyticsProvider allocateProvider();
}
