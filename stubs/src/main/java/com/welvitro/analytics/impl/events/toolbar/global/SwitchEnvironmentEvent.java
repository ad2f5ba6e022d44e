// Stand-in for the host platform's analytics event of the environment switched in the main toolbar.
package com.welvitro.analytics.impl.events.toolbar.global;

import com.welvitro.analytics.api.ActionEvent;

public class SwitchEnvironmentEvent implements ActionEvent {
    @Override
    public String getActionName() {
        return "SwitchEnvironment";
    }
}
