// Stand-in for the host platform's form field of a combo box laid in a panel of its own.
package com.eviware.x.impl.swing;

import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;

import java.awt.BorderLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class JComboBoxInPanelFormField extends JPanel implements XFormOptionsField {
    private final JComboBox<Object> comboBox;

    public JComboBoxInPanelFormField(Object[] values, String description) {
        super(new BorderLayout());
        comboBox = new JComboBox<>(values);
        comboBox.setToolTipText(description);
        add(comboBox, BorderLayout.WEST);
    }

    public JComboBox<Object> getComboBox() {
        return comboBox;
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
    public void addFormFieldListener(XFormFieldListener listener) {
        comboBox.addActionListener(e -> listener.valueChanged(this, getValue(), null));
    }

    @Override
    public void setOptions(Object[] options) {
        comboBox.setModel(new DefaultComboBoxModel<>(options));
    }

    @Override
    public Object[] getSelectedOptions() {
        return comboBox.getSelectedItem() == null ? new Object[0] : new Object[]{comboBox.getSelectedItem()};
    }
}
