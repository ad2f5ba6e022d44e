// Stand-in for the host platform's form field of a combo box; listeners hear of each new selection.
package com.eviware.x.impl.swing;

import com.eviware.x.form.XFormOptionsField;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Each combo box action event tells the listeners, so the old and new values they get can be
 * equal.
 */
public class JComboBoxFormField extends AbstractSwingXFormField<JComboBox<Object>> implements XFormOptionsField {
    private String lastValue;

    public JComboBoxFormField(Object[] values, String description) {
        super(new JComboBox<>(values));
        getComponent().setToolTipText(description);
        lastValue = getValue();
        getComponent().addActionListener(e -> {
            String oldValue = lastValue;
            lastValue = getValue();
            fireValueChanged(lastValue, oldValue);
        });
    }

    public JComboBox<Object> getComboBoxComponent() {
        return getComponent();
    }

    @Override
    public String getValue() {
        return getComponent().getSelectedItem() == null ? null : getComponent().getSelectedItem().toString();
    }

    @Override
    public void setValue(String value) {
        getComponent().setSelectedItem(value);
    }

    @Override
    public void setOptions(Object[] options) {
        getComponent().setModel(new DefaultComboBoxModel<>(options));
    }

    @Override
    public void addItem(Object value) {
        getComponent().addItem(value);
    }

    @Override
    public Object[] getSelectedOptions() {
        return getComponent().getSelectedItem() == null ? new Object[0] : new Object[]{getComponent().getSelectedItem()};
    }
}
