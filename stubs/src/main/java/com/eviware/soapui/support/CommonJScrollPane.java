// Stand-in for the host platform's scroll pane with the application's borderless style.
package com.eviware.soapui.support;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * All constructors end in the last: no border, 16-pixel vertical scroll steps.
 */
public class CommonJScrollPane extends JScrollPane {
    public CommonJScrollPane() {
        this(null);
    }

    public CommonJScrollPane(Component view) {
        this(view, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public CommonJScrollPane(Component view, int verticalPolicy, int horizontalPolicy) {
        super(view, verticalPolicy, horizontalPolicy);
        setBorder(BorderFactory.createEmptyBorder());
        getVerticalScrollBar().setUnitIncrement(16);
    }

    public void setBackgroundColor(Color color) {
        setBackground(color);
        getViewport().setBackground(color);
    }
}
