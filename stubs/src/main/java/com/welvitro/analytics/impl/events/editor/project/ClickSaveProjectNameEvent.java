// Stand-in for the host platform's analytics event "ClickSaveProjectName".
package com.welvitro.analytics.impl.events.editor.project;

import com.welvitro.analytics.api.ActionEvent;

public class ClickSaveProjectNameEvent extends ActionEvent {
    public ClickSaveProjectNameEvent() {
        super("ClickSaveProjectName");
    }
}
