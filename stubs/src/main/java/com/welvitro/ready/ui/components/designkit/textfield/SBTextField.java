// Stand-in for the host platform's design-kit text field.
package com.welvitro.ready.ui.components.designkit.textfield;

import java.awt.Dimension;

import com.welvitro.soapui.ui.components.textfield.TextField;

public class SBTextField extends TextField {
    public SBTextField() {
    }

    /**
     * A field of the size's font, padding and height, with the placeholder shown while it is empty; the validation
     * message supplier, icons and icon action of the host's field are not shown by the stand-in.
     */
    public SBTextField(TextFieldSize size, java.util.function.Supplier<String> validationMessage, javax.swing.Icon leadingIcon,
            javax.swing.Icon trailingIcon, javax.swing.Action trailingAction, String placeholder, String text) {
        TextFieldSizeable.SizeConfig config = size.getSizeStyleConfig();
        if (config.font() != null) {
            setFont(config.font());
        }
        withHint(placeholder);
        setText(text);
    }

    public SBTextField(String text) {
        setText(text);
    }

    public void setWidth(int width) {
        setPreferredSize(new Dimension(width, getPreferredSize().height));
    }

    public SBTextField withColumns(int columns) {
        setColumns(columns);
        return this;
    }

    public SBTextField withText(String text) {
        setText(text);
        return this;
    }
}
