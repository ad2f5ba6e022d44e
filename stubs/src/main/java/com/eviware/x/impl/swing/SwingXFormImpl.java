// Stand-in for the host platform's Swing form: labelled fields; folder and file fields have a browse button.
package com.eviware.x.impl.swing;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.x.form.XForm;

import java.awt.BorderLayout;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class SwingXFormImpl implements XForm {
    private final String name;
    private final SimpleForm form = new SimpleForm();
    private final Map<String, JTextComponent> fields = new LinkedHashMap<>();

    public SwingXFormImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public JTextField addTextField(String label, String description, FieldType type) {
        JTextField textField = new JTextField(30);
        textField.setToolTipText(description);
        fields.put(label, textField);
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

    @Override
    public String getComponentValue(String name) {
        JTextComponent field = fields.get(name);
        return field == null ? null : field.getText();
    }

    @Override
    public void setComponentValue(String name, String value) {
        JTextComponent field = fields.get(name);
        if (field != null) {
            field.setText(value);
        }
    }

    public JPanel getPanel() {
        return form.getPanel();
    }

    public JComponent getComponent(String name) {
        return fields.get(name);
    }
}
