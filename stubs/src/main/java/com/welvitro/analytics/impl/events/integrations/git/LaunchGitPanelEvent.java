// Stand-in for the host platform's usage event of opening the Git panel.
package com.welvitro.analytics.impl.events.integrations.git;

import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class LaunchGitPanelEvent extends AnalyticsEvent {
    public LaunchGitPanelEvent(ParameterType.ProductArea productArea) {
        super("LaunchGitPanel");
        addParameter("productArea", productArea);
    }
}
