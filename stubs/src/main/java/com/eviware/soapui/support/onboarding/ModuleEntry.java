// Stand-in for the host platform's guided-tour target that is a module's control.
package com.eviware.soapui.support.onboarding;

import java.awt.Component;

public class ModuleEntry extends Entry {
    public ModuleEntry(String id, Component control) {
        super(id, control);
    }
}
