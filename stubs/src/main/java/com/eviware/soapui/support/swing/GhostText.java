// Stand-in for the host platform's placeholder of a text field: the hint stands in the empty field, greyed, until it gets the focus.
package com.eviware.soapui.support.swing;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class GhostText implements FocusListener {
    private final JTextComponent textComponent;
    private final String ghostText;
    private final Color foreground;
    private boolean showing;

    public GhostText(JTextComponent textComponent, String ghostText) {
        this.textComponent = textComponent;
        this.ghostText = ghostText;
        this.foreground = textComponent.getForeground();
        textComponent.addFocusListener(this);
        if (!textComponent.hasFocus()) {
            focusLost(null);
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (showing) {
            showing = false;
            textComponent.setText("");
            textComponent.setForeground(foreground);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (textComponent.getText().isEmpty()) {
            showing = true;
            textComponent.setForeground(UIManager.getColor("TextField.inactiveForeground"));
            textComponent.setText(ghostText);
        }
    }

    /**
     * Takes the hint out of the field and stops watching it.
     */
    public void delete() {
        textComponent.removeFocusListener(this);
        focusGained(null);
    }
}
