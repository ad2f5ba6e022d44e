// Stand-in for the host platform's check-box table cell, shown from a Boolean cell value.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

public class CheckBoxCellPanel extends SelectElementCell {
    public CheckBoxCellPanel() {
        super();
    }

    public CheckBoxCellPanel(String tooltip) {
        super(tooltip);
    }

    public void updatePanel(Object value, boolean isSelected) {
        setSelected(Boolean.TRUE.equals(value));
    }
}
