// Stand-in for the host platform's usage event of creating a local Git repository for a project.
package com.welvitro.analytics.impl.events.integrations.git.repository;

import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class VcsCreateLocalRepo extends AnalyticsEvent {
    public VcsCreateLocalRepo(ParameterType.ProductArea productArea) {
        super("VcsCreateLocalRepo");
        addParameter("productArea", productArea);
    }
}
