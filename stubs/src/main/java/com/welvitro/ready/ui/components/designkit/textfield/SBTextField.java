// Stand-in for the host platform's design-kit text field.
package com.welvitro.ready.ui.components.designkit.textfield;

import javax.swing.JTextField;

public class SBTextField extends JTextField {
    public SBTextField withText(String text) {
        setText(text);
        return this;
    }
}
