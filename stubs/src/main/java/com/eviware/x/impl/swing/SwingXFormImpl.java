// Stand-in for the host platform's Swing form: labelled fields; folder and file fields have a browse button.
package com.eviware.x.impl.swing;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SwingXFormImpl implements XForm {
    private final String name;
    private final SimpleForm form = new SimpleForm();
    private final Map<String, XFormField> fields = new LinkedHashMap<>();

    public SwingXFormImpl(String name) {
        this.name = name;
    }

    /**
     * The stand-in lays out its fields one row each, whatever the layout asks.
     */
    public SwingXFormImpl(String name, FormLayout layout) {
        this(name);
    }

    public String getName() {
        return name;
    }

    public JTextField addTextField(String label, String description, FieldType type) {
        JTextField textField = new JTextField(30);
        textField.setToolTipText(description);
        fields.put(label, field(textField::getText, textField::setText));
        if (type == FieldType.TEXT) {
            form.append(label, textField);
            return textField;
        }
        JPanel field = new JPanel(new BorderLayout(4, 0));
        field.add(textField, BorderLayout.CENTER);
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> {
            File current = textField.getText().isBlank() ? new File(".") : new File(textField.getText());
            File chosen = type == FieldType.FOLDER
                    ? UISupport.getFileDialogs().saveAsDirectory(this, description, current)
                    : UISupport.getFileDialogs().saveAs(this, description, null, null, current);
            if (chosen != null) {
                textField.setText(chosen.getAbsolutePath());
            }
        });
        field.add(browse, BorderLayout.EAST);
        form.append(label, field);
        return textField;
    }

    /**
     * A check box whose value is "true" or "false".
     */
    public JCheckBox addCheckBox(String label, String description) {
        JCheckBox checkBox = new JCheckBox(description);
        fields.put(label, field(() -> String.valueOf(checkBox.isSelected()), v -> checkBox.setSelected(Boolean.parseBoolean(v))));
        form.append(label, checkBox);
        return checkBox;
    }

    /**
     * The field is a Swing component of its own, such as a radio group.
     */
    public XFormField addComponent(String label, XFormField field) {
        fields.put(label, field);
        form.append(label, (JComponent) field);
        return field;
    }

    private static XFormField field(Supplier<String> getter, Consumer<String> setter) {
        return new XFormField() {
            @Override
            public String getValue() {
                return getter.get();
            }

            @Override
            public void setValue(String value) {
                setter.accept(value);
            }

            @Override
            public void addFormFieldListener(XFormFieldListener listener) {
            }
        };
    }

    @Override
    public String getComponentValue(String name) {
        XFormField field = fields.get(name);
        return field == null ? null : field.getValue();
    }

    @Override
    public void setComponentValue(String name, String value) {
        XFormField field = fields.get(name);
        if (field != null) {
            field.setValue(value);
        }
    }

    public JPanel getPanel() {
        return form.getPanel();
    }
}
