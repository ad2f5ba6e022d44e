// Stand-in for the host platform's form field of a check box.
package com.eviware.x.impl.swing;

import javax.swing.JCheckBox;

/**
 * Listeners get the new state with its negation as old.
 */
public class JCheckBoxFormField extends AbstractSwingXFormField<JCheckBox> {
    public JCheckBoxFormField(String label) {
        super(new JCheckBox(label));
        getComponent().addItemListener(e -> fireValueChanged(getValue(), String.valueOf(!getComponent().isSelected())));
    }

    public void setToolTip(String toolTip) {
        getComponent().setToolTipText(toolTip);
    }

    @Override
    public String getValue() {
        return String.valueOf(getComponent().isSelected());
    }

    @Override
    public void setValue(String value) {
        getComponent().setSelected(Boolean.parseBoolean(value));
    }
}
