// Stand-in for the host platform's analytics event "ClickBuyServiceVPro".
package com.welvitro.analytics.impl.events.editor.project;

import com.welvitro.analytics.api.ActionEvent;

public class ClickBuyServiceVProEvent extends ActionEvent {
    public ClickBuyServiceVProEvent() {
        super("ClickBuyServiceVPro");
    }
}
