// Stand-in for the host platform's analytics helpers.
package com.eviware.soapui.analytics;

import com.welvitro.ready.core.analytics.AnalyticsInitializer;

public class AnalyticsUtils {
    public static boolean isDisabledAnalytics() {
        return Boolean.getBoolean(AnalyticsInitializer.READYAPI_DISABLE_ANALYTICS);
    }
}
