// Stand-in for the host platform's message that a View-menu item was switched on or off.
package com.eviware.soapui.ui;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class ToggleViewItemMessage implements ReadyApiMessage {
    private final String name;
    private final boolean selected;

    public ToggleViewItemMessage(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
