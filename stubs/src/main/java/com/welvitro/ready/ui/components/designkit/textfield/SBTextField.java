// Stand-in for the host platform's design-kit text field.
package com.welvitro.ready.ui.components.designkit.textfield;

import java.awt.Dimension;

import com.welvitro.soapui.ui.components.textfield.TextField;

public class SBTextField extends TextField {
    public SBTextField() {
    }

    public SBTextField(String text) {
        setText(text);
    }

    public void setWidth(int width) {
        setPreferredSize(new Dimension(width, getPreferredSize().height));
    }

    public SBTextField withText(String text) {
        setText(text);
        return this;
    }
}
