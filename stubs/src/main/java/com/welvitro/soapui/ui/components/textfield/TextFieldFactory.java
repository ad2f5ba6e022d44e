// Stand-in for the host platform's factory of text fields.
package com.welvitro.soapui.ui.components.textfield;

import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

public class TextFieldFactory {
    public static SBTextField createTextField() {
        return new SBTextField();
    }
}
