// Stand-in for the host platform's static tracking of user actions; hands on to the analytics manager.
package com.eviware.soapui.analytics;

import com.welvitro.analytics.AnalyticsManager;

public class Analytics {
    /**
     * The parameters come in pairs of name and value.
     */
    public static boolean trackAction(ReadyApiActions action, String... parameters) {
        return trackAction(AnalyticsManager.Category.ACTION, action, parameters);
    }

    public static boolean trackAction(AnalyticsManager.Category category, ReadyApiActions action, String... parameters) {
        return com.welvitro.analytics.Analytics.getAnalyticsManager().trackAction(category,
                action.name(), com.welvitro.analytics.Analytics.createParameterMap(parameters));
    }
}
