// Stand-in for the host platform's text field: a JTextField with an optional border and a hint
// shown while it is empty (FlatLaf placeholder text).
package com.welvitro.soapui.ui.components.textfield;

import com.eviware.x.impl.swing.XFormTextFieldStyle;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class TextField extends JTextField {
    public TextField() {
        super();
    }

    public TextField withBorder(boolean withBorder) {
        if (withBorder) {
            setBorder(UIManager.getBorder("TextField.border"));
        } else {
            setBorder(BorderFactory.createEmptyBorder());
        }
        return this;
    }

    public TextField withStyle(XFormTextFieldStyle style) {
        style.apply(this);
        return this;
    }

    public void setHintText(String hint) {
        withHint(hint);
    }

    public TextField withHint(String hint) {
        putClientProperty("JTextField.placeholderText", hint);
        repaint();
        return this;
    }
}
