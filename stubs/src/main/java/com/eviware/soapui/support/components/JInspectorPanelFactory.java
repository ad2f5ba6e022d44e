// Stand-in for the host platform's factory of inspector panels.
package com.eviware.soapui.support.components;

import java.awt.Component;

public class JInspectorPanelFactory {
    public static JInspectorPanel build(Component content) {
        return new JInspectorPanel(content);
    }
}
