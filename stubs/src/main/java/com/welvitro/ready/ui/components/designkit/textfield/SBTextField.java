// Stand-in for the host platform's design-kit text field.
package com.welvitro.ready.ui.components.designkit.textfield;

import com.welvitro.soapui.ui.components.textfield.TextField;

public class SBTextField extends TextField {
    public SBTextField withText(String text) {
        setText(text);
        return this;
    }
}
