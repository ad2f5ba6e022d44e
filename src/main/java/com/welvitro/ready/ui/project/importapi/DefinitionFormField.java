/*
 * Panel that pairs a text field with a button driven by a supplied action. ButtonBarBuilder lays
 * them out so the field grows and the button keeps its width after a related gap. Callers set and
 * read the value and can subscribe to every text change.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.support.SBPanel;
import com.eviware.x.impl.swing.XFormTextFieldStyle;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DefinitionFormField extends SBPanel {

    private JTextField textField;

    public DefinitionFormField(String tooltip, String name, AbstractAction action) {

        ButtonBarBuilder builder = new ButtonBarBuilder(this);

        // The action supplies both the button's label and its behaviour; nothing here links it to
        // the text field.
        JButton selectDirectoryButton = SBButtonBuilder.createSecondaryButton()
                .setAction(action)
                .build();

        textField = TextFieldFactory.createTextField(20).withStyle(new XFormTextFieldStyle());
        textField.setName(name);
        textField.setToolTipText(tooltip);

        builder.addGrowing(textField);
        builder.addRelatedGap();
        builder.addFixed(selectDirectoryButton);
    }

    public void updateValue(String value) {
        textField.setText(value);
    }

    public String getValue() {
        // Trimmed, while change listeners receive the raw text: "  a.json " reads back as
        // "a.json".
        return textField.getText().trim();
    }

    public void addValueChangedListener(Consumer<String> listener) {
        // Any insert, removal or attribute change passes the full current text to the listener.
        // Since setText replaces the document content, updateValue can notify more than once, with
        // an intermediate empty value.
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                listener.accept(textField.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                listener.accept(textField.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                listener.accept(textField.getText());
            }
        });
    }

}
