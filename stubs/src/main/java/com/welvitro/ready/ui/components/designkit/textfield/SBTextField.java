// Stand-in for the host platform's design-kit text field.
package com.welvitro.ready.ui.components.designkit.textfield;

import java.awt.Dimension;

import javax.swing.JTextField;

public class SBTextField extends JTextField {
    public SBTextField(String text) {
        super(text);
    }

    public void setWidth(int width) {
        setPreferredSize(new Dimension(width, getPreferredSize().height));
    }
}
