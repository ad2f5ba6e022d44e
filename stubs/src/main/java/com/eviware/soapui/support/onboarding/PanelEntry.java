// Stand-in for the host platform's guided-tour target that is a panel.
package com.eviware.soapui.support.onboarding;

import java.awt.Component;

public class PanelEntry extends Entry {
    public PanelEntry(Component panel, String id) {
        super(id, panel);
    }
}
