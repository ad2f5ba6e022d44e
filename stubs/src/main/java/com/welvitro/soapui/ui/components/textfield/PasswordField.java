// Stand-in for the host platform's masked text field.
package com.welvitro.soapui.ui.components.textfield;

import javax.swing.JPasswordField;

public class PasswordField extends JPasswordField {
    @Override
    public String getText() {
        return new String(getPassword());
    }
}
