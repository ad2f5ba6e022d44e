// Stand-in for the host platform's look of a form's text field: the theme's text-field border.
package com.eviware.x.impl.swing;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class XFormTextFieldStyle {
    public void apply(JTextField textField) {
        textField.setBorder(UIManager.getBorder("TextField.border"));
    }
}
