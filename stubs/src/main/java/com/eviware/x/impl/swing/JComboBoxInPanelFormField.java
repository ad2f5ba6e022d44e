// Stand-in for the host platform's form field of a combo box laid in a panel of its own.
package com.eviware.x.impl.swing;

import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Wraps an inner combo box field, shown at the panel's west edge; listeners hear only actual value
 * changes.
 */
public class JComboBoxInPanelFormField extends JPanel implements XFormOptionsField {
    private final SwingXFormDialog.ComboBoxField field;

    public JComboBoxInPanelFormField(Object[] values, String description) {
        super(new BorderLayout());
        field = new SwingXFormDialog.ComboBoxField(values);
        field.component.setToolTipText(description);
        add(field.component, BorderLayout.WEST);
    }

    @Override
    public String getValue() {
        return field.getValue();
    }

    @Override
    public void setValue(String value) {
        field.setValue(value);
    }

    @Override
    public void addFormFieldListener(XFormFieldListener listener) {
        field.addFormFieldListener(listener);
    }

    @Override
    public void setOptions(Object[] options) {
        field.setOptions(options);
    }

    @Override
    public Object[] getSelectedOptions() {
        return field.getSelectedOptions();
    }
}
