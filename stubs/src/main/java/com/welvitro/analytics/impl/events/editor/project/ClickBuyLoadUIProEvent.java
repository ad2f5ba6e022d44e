// Stand-in for the host platform's analytics event "ClickBuyLoadUIPro".
package com.welvitro.analytics.impl.events.editor.project;

import com.welvitro.analytics.api.ActionEvent;

public class ClickBuyLoadUIProEvent extends ActionEvent {
    public ClickBuyLoadUIProEvent() {
        super("ClickBuyLoadUIPro");
    }
}
