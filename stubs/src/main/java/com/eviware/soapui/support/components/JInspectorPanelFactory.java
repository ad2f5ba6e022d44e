// Stand-in for the host platform's factory of inspector panels.
package com.eviware.soapui.support.components;

import java.awt.Component;

import javax.swing.JComponent;

public class JInspectorPanelFactory {
    public static JInspectorPanel build(Component content) {
        return new JInspectorPanel(content);
    }

    /**
     * The inspector panel of a request or message editor of that kind of model item.
     */
    public static JInspectorPanel buildRequestInspectorPanel(JComponent content, String modelItemName) {
        return new JInspectorPanel(content);
    }

    /**
     * An inspector panel with a toolbar that holds the help link.
     */
    public static JInspectorPanel build(Component content, JComponent helpLink) {
        JInspectorPanel panel = new JInspectorPanel(content);
        panel.getToolBar().add(helpLink);
        return panel;
    }
}
