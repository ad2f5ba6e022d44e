// Stand-in for the host platform's text fields with a hint: the search field runs its search on Enter.
package com.welvitro.soapui.ui.components.textfield.hinttextfield;

import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.util.function.Consumer;

import javax.swing.Icon;

public class HintTextField {
    /**
     * A field that shows the hint while empty and the icon, and hands its text to the search
     * when Enter is pressed (and, when asked, when the field is cleared).
     */
    public static SBTextField createSearchTextField(String hint, Consumer<String> search, Icon icon,
                                                    boolean searchWhenCleared) {
        SBTextField textField = new SBTextField();
        textField.putClientProperty("JTextField.placeholderText", hint);
        textField.putClientProperty("JTextField.leadingIcon", icon);
        textField.getAccessibleContext().setAccessibleName(hint);
        textField.addActionListener(e -> search.accept(textField.getText()));
        if (searchWhenCleared) {
            textField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
                @Override
                public void insertUpdate(javax.swing.event.DocumentEvent e) {
                }

                @Override
                public void removeUpdate(javax.swing.event.DocumentEvent e) {
                    if (textField.getText().isEmpty()) {
                        search.accept("");
                    }
                }

                @Override
                public void changedUpdate(javax.swing.event.DocumentEvent e) {
                }
            });
        }
        return textField;
    }
}
