// Stand-in for the host platform's resize grip of a form field: dragging near the field's right edge (horizontal) or
// bottom edge (vertical) changes the size it asks for.
package com.eviware.soapui.support.listener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class MouseResizeListener extends MouseAdapter {
    private static final int GRIP = 5;
    private final JComponent resized;
    private final JComponent source;
    private final boolean horizontal;
    private boolean dragging;

    public MouseResizeListener(JComponent resized, boolean horizontal) {
        this(resized, resized, horizontal);
    }

    /**
     * Resizes the first component by drags on the second one's edge.
     */
    public MouseResizeListener(JComponent resized, JComponent source, boolean horizontal) {
        this.resized = resized;
        this.source = source;
        this.horizontal = horizontal;
    }

    private boolean onGrip(MouseEvent e) {
        return horizontal ? e.getX() >= source.getWidth() - GRIP : e.getY() >= source.getHeight() - GRIP;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        source.setCursor(onGrip(e) ? Cursor.getPredefinedCursor(horizontal ? Cursor.E_RESIZE_CURSOR : Cursor.S_RESIZE_CURSOR)
                : Cursor.getDefaultCursor());
    }

    @Override
    public void mousePressed(MouseEvent e) {
        dragging = onGrip(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        dragging = false;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (dragging) {
            Dimension size = resized.getPreferredSize();
            int grown = horizontal ? e.getX() - source.getWidth() : e.getY() - source.getHeight();
            resized.setPreferredSize(horizontal ? new Dimension(Math.max(GRIP, size.width + grown), size.height)
                    : new Dimension(size.width, Math.max(GRIP, size.height + grown)));
            resized.revalidate();
        }
    }
}
