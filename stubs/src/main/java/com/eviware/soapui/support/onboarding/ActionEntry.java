// Stand-in for the host platform's guided-tour target that is an action's control.
package com.eviware.soapui.support.onboarding;

import java.awt.Component;

import javax.swing.Action;

public class ActionEntry extends Entry {
    private final Action action;

    public ActionEntry(String id, Component control, Action action) {
        super(id, control);
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
