// Stand-in for the host platform's factory of styled text fields.
package com.welvitro.soapui.ui.components.textfield;

import com.welvitro.soapui.ui.components.FileTextField;

public class TextFieldFactory {
    public static TextField createTextField() {
        return new TextField();
    }

    public static PasswordField createPasswordTextField() {
        return new PasswordField();
    }

    public static FileTextField createFileTextField() {
        return new FileTextField();
    }
}
