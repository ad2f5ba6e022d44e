// Stand-in for the host platform's inspector of one given component, title and description.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;

public class InspectorAdapter extends JComponentInspector<JComponent> {
    public InspectorAdapter(JComponent component, String title, String description) {
        super(component, title, description, true);
    }
}
