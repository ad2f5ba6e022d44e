// Stand-in for the host platform's inspector that puts the focus on one of its fields when it is shown.
package com.eviware.soapui.support.components;

import java.awt.event.HierarchyEvent;

import javax.swing.JComponent;

public class JFocusableComponentInspector<T extends JComponent> extends JComponentInspector<T> {
    public JFocusableComponentInspector(T component, JComponent focusable, String title, String description,
            boolean contentVisible) {
        super(component, title, description, contentVisible);
        component.addHierarchyListener(event -> {
            if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && component.isShowing()) {
                focusable.requestFocusInWindow();
            }
        });
    }
}
