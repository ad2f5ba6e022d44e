// Stand-in for the host platform's factory of styled text fields.
package com.welvitro.soapui.ui.components.textfield;

import com.welvitro.ready.ui.components.designkit.textfield.TextFieldSize;

import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.soapui.ui.components.FileTextField;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class TextFieldFactory {
    public static SBTextField createTextField() {
        return new SBTextField();
    }

    public static SBTextField createTextField(int columns) {
        SBTextField textField = new SBTextField();
        textField.setColumns(columns);
        return textField;
    }

    public static JSpinner createSpinner(SpinnerModel model) {
        return new JSpinner(model);
    }

    public static JSpinner createNumberSpinner(int value, int minimum, int maximum, int stepSize) {
        return createSpinner(new SpinnerNumberModel(value, minimum, maximum, stepSize));
    }

    /**
     * A text field with the font, padding and height of the size.
     */
    public static SBTextField createTextFieldWithSize(TextFieldSize size) {
        return new SBTextField(size, null, null, null, null, null, "");
    }

    public static PasswordField createPasswordTextField() {
        return new PasswordField();
    }

    public static PasswordField createPasswordField(String name) {
        PasswordField passwordField = new PasswordField();
        passwordField.setName(name);
        return passwordField;
    }

    public static FileTextField createFileTextField() {
        return new FileTextField();
    }
}
