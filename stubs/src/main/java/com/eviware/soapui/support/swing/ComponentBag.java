// Stand-in for the host platform's group of components that are enabled and disabled together.
package com.eviware.soapui.support.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class ComponentBag {
    private final List<JComponent> components = new ArrayList<>();

    public void add(JComponent component) {
        components.add(component);
    }

    public void setEnabled(boolean enabled) {
        for (JComponent component : components) {
            component.setEnabled(enabled);
        }
    }
}
