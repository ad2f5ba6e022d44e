// Stand-in for the host platform's mouse listener that opens the URL a text component shows when it is clicked.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.SoapUITools;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

public class HyperlinkLabelMouseAdapter extends MouseAdapter {
    private final JTextComponent component;

    public HyperlinkLabelMouseAdapter(JTextComponent component) {
        this.component = component;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
            SoapUITools.openURL(component.getText());
        }
    }
}
