// Stand-in for the host platform's Swing form dialog: a label and an input per field, OK and Cancel.
package com.eviware.x.impl.swing;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormFieldValidator;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.XFormRadioGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Builds a modal dialog that lays out, in the order they are added, a label and an input per field
 * in two columns, and each added form across both columns. Fields are kept by name, and a name
 * must be added before its value is read or set. show packs the dialog, applies any setSize size,
 * centres it on its owner and blocks until close hides it, then returns whether OK passed every
 * validator.
 */
public class SwingXFormDialog implements XFormDialog {
    private final JDialog dialog;
    private final JPanel fieldsPanel = new JPanel(new MigLayout("wrap 2", "[][grow,fill]"));
    private final Map<String, Field> fields = new LinkedHashMap<>();
    private final List<XForm> forms = new ArrayList<>();
    private boolean confirmed;
    private Dimension size;

    public SwingXFormDialog(String title, String description) {
        dialog = new JDialog(UISupport.getMainFrame(), title, true);
        JLabel descriptionLabel = new JLabel(description);
        descriptionLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> close(true));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.add(descriptionLabel, BorderLayout.NORTH);
        dialog.add(fieldsPanel, BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Adds a field of the type; the values are the options of an enumeration.
     */
    public void addField(String name, String description, AFieldType type, String[] values) {
        Field field = switch (type) {
            case BOOLEAN -> new CheckBoxField();
            case ENUMERATION -> new ComboBoxField(values);
            case MULTILIST -> new ListField();
            case RADIOGROUP -> new RadioGroupField(values);
            case COMPONENT -> new ComponentField();
            default -> new TextField();
        };
        field.component.setToolTipText(description);
        fieldsPanel.add(new JLabel(name));
        // A list is shown inside a scroll pane, but the field keeps the bare list as its
        // component.
        fieldsPanel.add(field.component instanceof JList ? new JScrollPane(field.component) : field.component);
        fields.put(name, field);
    }

    /**
     * OK shows the first fault of a field's validators and keeps the dialog open.
     */
    private void close(boolean ok) {
        if (ok) {
            for (Field field : fields.values()) {
                for (XFormFieldValidator validator : field.validators) {
                    ValidationMessage[] messages = validator.validateField(field);
                    if (messages != null && messages.length > 0) {
                        UISupport.showErrorMessage(messages[0].getMessage());
                        return;
                    }
                }
            }
        }
        confirmed = ok;
        dialog.setVisible(false);
    }

    @Override
    public boolean show() {
        // Cleared on each show, so closing the window by its title bar, which skips close, returns
        // false.
        confirmed = false;
        dialog.pack();
        if (size != null) {
            dialog.setSize(size);
        }
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        return confirmed;
    }

    @Override
    public String getValue(String field) {
        return fields.get(field).getValue();
    }

    @Override
    public void setValue(String field, String value) {
        fields.get(field).setValue(value);
    }

    /**
     * The field; a field whose component is a form field itself, such as a radio group, is that component.
     */
    @Override
    public XFormField getFormField(String name) {
        Field field = fields.get(name);
        return field.component instanceof XFormField componentField ? componentField : field;
    }

    @Override
    public void setOptions(String field, Object[] options) {
        ((XFormOptionsField) fields.get(field)).setOptions(options);
    }

    @Override
    public void release() {
        dialog.dispose();
    }

    @Override
    public void setResizable(boolean resizable) {
        dialog.setResizable(resizable);
    }

    /**
     * The size the dialog opens with; without it, it opens at the size its fields need.
     */
    @Override
    public void setSize(int width, int height) {
        size = new Dimension(width, height);
    }

    /**
     * The forms added to the dialog, below its own fields.
     */
    @Override
    public XForm[] getForms() {
        return forms.toArray(new XForm[0]);
    }

    public void addForm(SwingXFormImpl form) {
        forms.add(form);
        fieldsPanel.add(form.getPanel(), "span 2, growx");
    }

    abstract static class Field implements XFormField {
        final JComponent component;
        private final List<XFormFieldListener> listeners = new ArrayList<>();
        private final List<XFormFieldValidator> validators = new ArrayList<>();
        /**
         * Starts null, so the first value fired is told to listeners even when it was there from
         * the start.
         */
        private String lastValue;

        Field(JComponent component) {
            this.component = component;
        }

        @Override
        public void setProperty(String name, Object value) {
            if ("preferredSize".equals(name)) {
                component.setPreferredSize((Dimension) value);
            }
        }

        @Override
        public void addFormFieldListener(XFormFieldListener listener) {
            listeners.add(listener);
        }

        @Override
        public void addFormFieldValidator(XFormFieldValidator validator) {
            validators.add(validator);
        }

        /**
         * Tells the listeners when the value differs from the last one they were told.
         */
        void fireValueChanged() {
            String value = getValue();
            if (!Objects.equals(value, lastValue)) {
                String old = lastValue;
                lastValue = value;
                for (XFormFieldListener listener : listeners) {
                    listener.valueChanged(this, value, old);
                }
            }
        }
    }

    /**
     * Text, check box, list and component fields never fire, so their listeners are never told of
     * changes.
     */
    private static class TextField extends Field {
        TextField() {
            super(new JTextField(30));
        }

        @Override
        public String getValue() {
            return ((JTextField) component).getText();
        }

        @Override
        public void setValue(String value) {
            ((JTextField) component).setText(value);
        }
    }

    private static class CheckBoxField extends Field {
        CheckBoxField() {
            super(new JCheckBox());
        }

        @Override
        public String getValue() {
            return String.valueOf(((JCheckBox) component).isSelected());
        }

        @Override
        public void setValue(String value) {
            ((JCheckBox) component).setSelected(Boolean.parseBoolean(value));
        }
    }

    /**
     * A field that shows the component given as its "component" property; its value is that component's.
     */
    private static class ComponentField extends Field {
        ComponentField() {
            super(new JPanel(new BorderLayout()));
        }

        @Override
        public void setProperty(String name, Object value) {
            super.setProperty(name, value);
            if ("component".equals(name)) {
                component.removeAll();
                component.add((JComponent) value, BorderLayout.CENTER);
            }
        }

        @Override
        public String getValue() {
            // A shown component that is not a form field gives null, and setValue then does
            // nothing.
            return component.getComponentCount() > 0 && component.getComponent(0) instanceof XFormField field ? field.getValue() : null;
        }

        @Override
        public void setValue(String value) {
            if (component.getComponentCount() > 0 && component.getComponent(0) instanceof XFormField field) {
                field.setValue(value);
            }
        }
    }

    private static class RadioGroupField extends Field {
        RadioGroupField(String[] options) {
            super(new XFormRadioGroup(options));
            ((XFormRadioGroup) component).addFormFieldListener((field, newValue, oldValue) -> fireValueChanged());
        }

        @Override
        public String getValue() {
            return ((XFormRadioGroup) component).getValue();
        }

        @Override
        public void setValue(String value) {
            ((XFormRadioGroup) component).setValue(value);
        }
    }

    static class ComboBoxField extends Field implements XFormOptionsField {
        private final JComboBox<Object> comboBox;

        ComboBoxField(Object[] options) {
            super(new JComboBox<>(options));
            comboBox = (JComboBox<Object>) component;
            comboBox.addActionListener(e -> fireValueChanged());
        }

        @Override
        public String getValue() {
            return comboBox.getSelectedItem() == null ? null : comboBox.getSelectedItem().toString();
        }

        @Override
        public void setValue(String value) {
            comboBox.setSelectedItem(value);
        }

        @Override
        public void setOptions(Object[] options) {
            comboBox.setModel(new DefaultComboBoxModel<>(options));
            fireValueChanged();
        }

        @Override
        public Object[] getSelectedOptions() {
            return comboBox.getSelectedItem() == null ? new Object[0] : new Object[]{comboBox.getSelectedItem()};
        }
    }

    static class ListField extends Field implements XFormOptionsField {
        private final JList<Object> list;

        ListField() {
            super(new JList<>(new DefaultListModel<>()));
            list = (JList<Object>) component;
            list.setVisibleRowCount(8);
        }

        @Override
        public String getValue() {
            return list.getSelectedValue() == null ? null : list.getSelectedValue().toString();
        }

        @Override
        public void setValue(String value) {
            list.setSelectedValue(value, true);
        }

        @Override
        public void setOptions(Object[] options) {
            DefaultListModel<Object> model = new DefaultListModel<>();
            for (Object option : options) {
                model.addElement(option);
            }
            list.setModel(model);
        }

        @Override
        public Object[] getSelectedOptions() {
            return list.getSelectedValuesList().toArray();
        }
    }
}
