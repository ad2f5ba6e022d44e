// Stand-in for the host platform's inspector of one given component, title and description.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;

public class InspectorAdapter implements Inspector {
    private final JComponent component;
    private final String title;
    private final String description;

    public InspectorAdapter(JComponent component, String title, String description) {
        this.component = component;
        this.title = title;
        this.description = description;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public JComponent getComponent() {
        return component;
    }
}
