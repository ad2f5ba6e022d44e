// Stand-in for the host platform's scroll pane with the application's borderless style.
package com.eviware.soapui.support;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class CommonJScrollPane extends JScrollPane {
    public CommonJScrollPane(Component view) {
        super(view);
        setBorder(BorderFactory.createEmptyBorder());
        getVerticalScrollBar().setUnitIncrement(16);
    }
}
