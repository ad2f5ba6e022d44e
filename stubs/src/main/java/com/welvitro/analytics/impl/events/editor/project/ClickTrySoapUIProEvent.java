// Stand-in for the host platform's analytics event "ClickTrySoapUIPro".
package com.welvitro.analytics.impl.events.editor.project;

import com.welvitro.analytics.api.ActionEvent;

public class ClickTrySoapUIProEvent extends ActionEvent {
    public ClickTrySoapUIProEvent() {
        super("ClickTrySoapUIPro");
    }
}
