// Stand-in for the host platform's toolbar combo box (the environments selector): a styled ComboBox.
package com.welvitro.soapui.ui.components.combobox;

public class PinnableComboBox extends ComboBox<Object> {
    public PinnableComboBox(ComboBoxStyle comboBoxStyle) {
        super(comboBoxStyle);
    }
}
