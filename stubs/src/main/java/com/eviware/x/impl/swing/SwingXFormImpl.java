// Stand-in for the host platform's Swing form: labelled fields; folder and file fields have a browse button.
package com.eviware.x.impl.swing;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.AField.AFieldType;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SwingXFormImpl implements XForm {
    private final String name;
    private final SimpleForm form = new SimpleForm();
    private final FormLayout layout;
    private final JPanel layoutPanel;
    private final Map<String, XFormField> fields = new LinkedHashMap<>();
    private final Map<String, JComponent> components = new LinkedHashMap<>();

    public SwingXFormImpl(String name) {
        this(name, null);
    }

    /**
     * The fields go in the layout's second (label) and fourth (field) columns, one row each, every row after a gap
     * row; the first row is a gap that a caller may remove. Without a layout, a plain form holds them.
     */
    public SwingXFormImpl(String name, FormLayout layout) {
        this.name = name;
        this.layout = layout;
        layoutPanel = layout == null ? null : new JPanel(layout);
    }

    private void append(String label, JComponent component) {
        if (layout == null) {
            form.append(label, component);
            return;
        }
        layout.appendRow(RowSpec.decode("5px"));
        layout.appendRow(RowSpec.decode("pref"));
        int row = layout.getRowCount();
        layoutPanel.add(new JLabel(label), CC.xy(2, row));
        layoutPanel.add(component, CC.xy(4, row));
    }

    public String getName() {
        return name;
    }

    public JTextField addTextField(String label, String description, FieldType type) {
        JTextField textField = new JTextField(30);
        textField.setToolTipText(description);
        fields.put(label, field(textField::getText, textField::setText));
        if (type == FieldType.TEXT) {
            append(label, textField);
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
        append(label, field);
        return textField;
    }

    /**
     * A check box whose value is "true" or "false".
     */
    public JCheckBox addCheckBox(String label, String description) {
        JCheckBox checkBox = new JCheckBox(description);
        fields.put(label, field(() -> String.valueOf(checkBox.isSelected()), v -> checkBox.setSelected(Boolean.parseBoolean(v))));
        append(label, checkBox);
        return checkBox;
    }

    /**
     * The field is a Swing component of its own, such as a radio group.
     */
    public XFormField addComponent(String label, XFormField field) {
        fields.put(label, field);
        components.put(label, (JComponent) field);
        append(label, (JComponent) field);
        return field;
    }

    /**
     * A field of the @AField type: a multi-select list, a combo box of the values, a check box, a folder or a text
     * field.
     */
    public void addField(String label, String description, AFieldType type, String[] values) {
        switch (type) {
            case MULTILIST -> {
                SwingXFormDialog.ListField field = new SwingXFormDialog.ListField();
                field.component.setToolTipText(description);
                fields.put(label, field);
                components.put(label, field.component);
                append(label, new JScrollPane(field.component));
            }
            case ENUMERATION -> addComponent(label, new JComboBoxInPanelFormField(values, description));
            case BOOLEAN -> components.put(label, addCheckBox(label, description));
            case FOLDER -> components.put(label, addTextField(label, description, FieldType.FOLDER));
            default -> components.put(label, addTextField(label, description, FieldType.TEXT));
        }
    }

    @Override
    public XFormOptionsField addComboBox(String label, Object[] values, String description) {
        JComboBoxFormField field = new JComboBoxFormField(values, description);
        fields.put(label, field);
        components.put(label, field.getComponent());
        append(label, field.getComponent());
        return field;
    }

    public XFormField getFormField(String name) {
        return fields.get(name);
    }

    public JComponent getComponent(String name) {
        return components.get(name);
    }

    public void setOptions(String name, Object[] options) {
        ((XFormOptionsField) fields.get(name)).setOptions(options);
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

            // The listener is dropped here, so text and check-box fields made by this helper never
            // report a change of value, unlike SoapUI's Swing form fields, which keep their
            // listeners and call each one when the value changes.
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
        return layoutPanel == null ? form.getPanel() : layoutPanel;
    }
}
