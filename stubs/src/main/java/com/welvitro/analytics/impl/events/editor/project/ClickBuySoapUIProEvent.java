// Stand-in for the host platform's analytics event "ClickBuySoapUIPro".
package com.welvitro.analytics.impl.events.editor.project;

import com.welvitro.analytics.api.ActionEvent;

public class ClickBuySoapUIProEvent extends ActionEvent {
    public ClickBuySoapUIProEvent() {
        super("ClickBuySoapUIPro");
    }
}
