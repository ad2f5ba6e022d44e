// Stand-in for the host platform's row of dialog buttons.
package com.eviware.soapui.support.components;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class JButtonBar extends JPanel {
    public JButtonBar() {
        super(new FlowLayout(FlowLayout.RIGHT));
    }

    public JButton addButton(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        add(button);
        return button;
    }
}
