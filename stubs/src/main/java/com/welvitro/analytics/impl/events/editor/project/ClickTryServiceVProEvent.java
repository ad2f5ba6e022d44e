// Stand-in for the host platform's analytics event "ClickTryServiceVPro".
package com.welvitro.analytics.impl.events.editor.project;

import com.welvitro.analytics.api.ActionEvent;

public class ClickTryServiceVProEvent extends ActionEvent {
    public ClickTryServiceVProEvent() {
        super("ClickTryServiceVPro");
    }
}
