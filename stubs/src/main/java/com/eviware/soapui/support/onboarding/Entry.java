// Stand-in for the host platform's guided-tour target: a component the tour can point at.
package com.eviware.soapui.support.onboarding;

import java.awt.Component;

public class Entry {
    private final Component component;

    public Entry(String id, Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }
}
