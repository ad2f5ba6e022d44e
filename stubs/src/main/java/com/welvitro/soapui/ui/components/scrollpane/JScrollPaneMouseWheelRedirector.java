// Stand-in for the host platform's mouse-wheel redirector: an inner scroll pane hands its wheel events to the
// scroll pane that holds it, so the outer view scrolls.
package com.welvitro.soapui.ui.components.scrollpane;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class JScrollPaneMouseWheelRedirector implements MouseWheelListener {
    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        Component source = event.getComponent();
        JScrollPane outer = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, source.getParent());
        if (outer != null) {
            outer.dispatchEvent(SwingUtilities.convertMouseEvent(source, event, outer));
        }
    }
}
