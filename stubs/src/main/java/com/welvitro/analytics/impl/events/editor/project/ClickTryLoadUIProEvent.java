// Stand-in for the host platform's analytics event "ClickTryLoadUIPro".
package com.welvitro.analytics.impl.events.editor.project;

import com.welvitro.analytics.api.ActionEvent;

public class ClickTryLoadUIProEvent extends ActionEvent {
    public ClickTryLoadUIProEvent() {
        super("ClickTryLoadUIPro");
    }
}
