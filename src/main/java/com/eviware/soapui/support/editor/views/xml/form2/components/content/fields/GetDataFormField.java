/*
 * Builds a form field from one text field, plain or masked, which PropertyExpansionUI joins to a
 * get-data button and which sits in a centered flow panel with no gaps. The value is the text
 * field's text, read and written directly. In password mode a document listener re-decides the
 * masking on every edit: text holding a property expansion is shown in clear, and anything else is
 * masked with the field's original echo character, captured once into the shared echoChar field.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GetDataFormField extends AbstractSwingXFormField<JPanel> {

    private static final MessageSupport messages = MessageSupport.getMessages(GetDataFormField.class);
    private final static int defaultTextFieldColumns = 37;
    private final static int defaultPasswordTextFieldColumns = 37;
    private JTextField textField;
    private JPanel getDataFieldPanel;
    /**
     * Zero means no echo character has been captured yet; the password listener fills it on the
     * first edit and reuses it afterwards.
     */
    private char echoChar = (char) 0;

    public GetDataFormField(ModelItem modelItem) {
        this(modelItem, false);
    }

    public GetDataFormField(ModelItem modelItem, boolean passwordField) {
        super(new SBPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)));
        // Both kinds of field get 37 columns; only the password kind gets the masking listener.
        if (passwordField) {
            textField = createJPasswordField();
        } else {
            textField = TextFieldFactory.createTextField(defaultTextFieldColumns);
        }
        JButton getDataButton = SBButtonBuilder.createSecondaryButton()
                .setTooltipText(messages.get("GetDataFormField.GetData.Button.Tooltip"))
                .build();
        // The returned panel is kept so setBackgroundColor can walk its children.
        getDataFieldPanel = PropertyExpansionUI.createPanelWithGetDataButton(textField, getDataButton, modelItem);
        getComponent().add(getDataFieldPanel);
    }

    private JPasswordField createJPasswordField() {
        JPasswordField passwordField = TextFieldFactory.createPasswordTextField();
        passwordField.setColumns(defaultPasswordTextFieldColumns);

        passwordField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updatePasswordView();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updatePasswordView();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updatePasswordView();
            }

            // Show property expansions in clear text, mask everything else
            private void updatePasswordView() {
                String password = String.valueOf(passwordField.getPassword());
                // The capture runs before any switch to clear text, so the stored character is the
                // field's original mask and not zero; if the field started unmasked, '*' is used
                // instead.
                if (echoChar == (char) 0) {
                    echoChar = passwordField.getEchoChar();
                }
                // Example: typing a property expansion shows the text plainly, and deleting part
                // of it so it no longer counts as one masks it again with the captured character.
                if (PropertyExpansionUtils.containsPropertyExpansion(password)) {
                    passwordField.setEchoChar((char) 0);
                } else if (echoChar != (char) 0) {
                    passwordField.setEchoChar(echoChar);
                } else {
                    passwordField.setEchoChar('*');
                }
            }
        });
        return passwordField;
    }

    /**
     * Returns the same inner field that setValue and getValue use, for callers that need direct
     * access to it.
     */
    public JTextField getTextField() {
        return textField;
    }

    @Override
    public void setValue(String value) {
        textField.setText(value);
    }

    @Override
    public String getValue() {
        return textField.getText();
    }

    public void setBackgroundColor(Color color) {
        if (getDataFieldPanel != null) {
            for (Component child : getDataFieldPanel.getComponents()) {
                if (child instanceof JPanel) {

                }
            }
        }
    }

}
