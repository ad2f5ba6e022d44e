// Stand-in for the host platform's toolbar: fixed-size components, labelled components, gaps and glue.
package com.eviware.soapui.support.components;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class JXToolBar extends JToolBar {
    private static final int RELATED_GAP = 4;

    public JXToolBar() {
        setFloatable(false);
    }

    /**
     * Adds the component at its preferred size, so the toolbar doesn't stretch it.
     */
    public <T extends Component> T addFixed(T component) {
        component.setMaximumSize(component.getPreferredSize());
        add(component);
        return component;
    }

    public void addLabeledFixed(String label, Component component) {
        addFixed(new JLabel(label));
        addRelatedGap();
        addFixed(component);
    }

    /**
     * Adds the component at its preferred size, followed by a related gap.
     */
    public <T extends Component> T addWithRelatedGap(T component) {
        addFixed(component);
        addRelatedGap();
        return component;
    }

    public void addGlue() {
        add(Box.createHorizontalGlue());
    }

    public void addRelatedGap() {
        add(Box.createRigidArea(new Dimension(RELATED_GAP, 0)));
    }

    public void addUnrelatedGap() {
        add(Box.createRigidArea(new Dimension(2 * RELATED_GAP, 0)));
    }

    public void addSpace(int width) {
        add(Box.createRigidArea(new Dimension(width, 0)));
    }
}
