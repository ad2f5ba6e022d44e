// Stand-in for the host platform's hover listener: tells a Hoverable when the mouse enters and leaves.
package com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish;

import com.welvitro.soapui.ui.components.Hoverable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class HoverMouseListener extends MouseAdapter {
    private final Hoverable hoverable;

    public HoverMouseListener(Hoverable hoverable) {
        this.hoverable = hoverable;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        hoverable.setHovered(true);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        hoverable.setHovered(false);
    }
}
