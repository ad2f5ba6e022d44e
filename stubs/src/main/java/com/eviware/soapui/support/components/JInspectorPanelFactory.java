// Stand-in for the host platform's factory of inspector panels.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;

public class JInspectorPanelFactory {
    public static JInspectorPanel build(JComponent content) {
        return new JInspectorPanel(content);
    }
}
