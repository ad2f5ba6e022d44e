// Stand-in for the host platform's factory of design-kit combo boxes.
package com.welvitro.ready.ui.components.designkit.combobox;

import javax.swing.DefaultComboBoxModel;

public class SBComboBoxFactory {
    private String accessibleName;

    public static SBComboBoxFactory medium() {
        return new SBComboBoxFactory();
    }

    public SBComboBoxFactory accessibleName(String accessibleName) {
        this.accessibleName = accessibleName;
        return this;
    }

    public <E> SBComboBox<E> build() {
        SBComboBox<E> comboBox = new SBComboBox<>();
        comboBox.setModel(new DefaultComboBoxModel<>());
        comboBox.getAccessibleContext().setAccessibleName(accessibleName);
        comboBox.setName(accessibleName);
        return comboBox;
    }
}
