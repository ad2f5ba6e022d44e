// Stand-in for the host platform's inspector: a titled component shown below an inspector panel's content.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;

public class JComponentInspector {
    private final JComponent component;
    private final String title;
    private final String description;

    public JComponentInspector(JComponent component, String title, String description, boolean enabled) {
        this.component = component;
        this.title = title;
        this.description = description;
    }

    public JComponent getComponent() {
        return component;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
