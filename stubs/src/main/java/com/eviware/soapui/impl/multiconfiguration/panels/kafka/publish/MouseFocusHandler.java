// Stand-in for the host platform's mouse handler of a message area's surroundings: the component shows the cursor
// and a click on it moves the focus to the message area.
package com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish;

import com.eviware.soapui.model.Releasable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class MouseFocusHandler extends MouseAdapter implements Releasable {
    private Component component;
    private JComponent focusTarget;

    public MouseFocusHandler(Component component, Cursor cursor, JComponent focusTarget) {
        this.component = component;
        this.focusTarget = focusTarget;
        component.setCursor(cursor);
        component.addMouseListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (focusTarget != null && e.getComponent() != focusTarget) {
            focusTarget.requestFocusInWindow();
        }
    }

    @Override
    public void release() {
        if (component != null) {
            component.removeMouseListener(this);
        }
        component = null;
        focusTarget = null;
    }
}
