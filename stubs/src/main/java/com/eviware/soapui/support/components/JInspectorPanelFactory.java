// Stand-in for the host platform's factory of inspector panels.
package com.eviware.soapui.support.components;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class JInspectorPanelFactory {
    public static JInspectorPanel build(Component content) {
        return new JInspectorPanelImplPro((JComponent) content);
    }

    /**
     * An inspector panel with the help link under its tabs.
     */
    public static JInspectorPanel build(Component content, JLabel helpLink) {
        return new JInspectorPanelImplPro((JComponent) content, helpLink);
    }

    /**
     * The inspector panel of a request editor: the tabs below the content, titled for the model item.
     */
    public static JInspectorPanel buildRequestInspectorPanel(JComponent content, String modelItemName) {
        return new RequestJInspectorPanelPro(content, modelItemName);
    }
}
