// Stand-in for the host platform's toolbar with fixed-size items and gaps.
package com.eviware.soapui.support.components;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JToolBar;

public class JXToolBar extends JToolBar {
    public JXToolBar() {
        setFloatable(false);
    }

    public <T extends Component> T addFixed(T component) {
        component.setMaximumSize(component.getPreferredSize());
        add(component);
        return component;
    }

    public void addRelatedGap() {
        add(Box.createRigidArea(new Dimension(4, 1)));
    }
}
