// Stand-in for the host platform's analytics event "VcsConnectProjectToRemoteRepo".
package com.welvitro.analytics.impl.events.integrations.git;

import com.welvitro.analytics.api.ActionEvent;
import com.welvitro.analytics.api.ParameterType;

public class VcsConnectProjectToRemoteRepoEvent extends ActionEvent {
    public VcsConnectProjectToRemoteRepoEvent(ParameterType.ProductArea value) {
        super("VcsConnectProjectToRemoteRepo");
        addParameter("productArea", value);
    }
}
