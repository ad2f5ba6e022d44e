// Stand-in for the host platform's masked text field.
package com.welvitro.soapui.ui.components.textfield;

import javax.swing.JPasswordField;

public class PasswordField extends JPasswordField {
    /**
     * Hidden, the text shows as echo characters; shown, as plain text.
     */
    public PasswordField withHidePassword(boolean hidePassword) {
        setEchoChar(hidePassword ? '\u2022' : (char) 0);
        return this;
    }

    public PasswordField withText(String text) {
        setText(text);
        return this;
    }

    @Override
    public String getText() {
        return new String(getPassword());
    }
}
