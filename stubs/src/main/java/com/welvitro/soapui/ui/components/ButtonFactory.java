// Stand-in for the host platform's factory of check boxes and radio buttons.
package com.welvitro.soapui.ui.components;

import com.welvitro.ready.ui.components.designkit.checkbox.SBCheckBox;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;

import javax.swing.JCheckBox;

public class ButtonFactory {
    public static SBCheckBox createCheckBox() {
        return createCheckBox(null);
    }

    public static SBCheckBox createCheckBox(String text) {
        return new SBCheckBox(text);
    }

    public static JCheckBox createCheckBox(String text, boolean selected) {
        JCheckBox checkBox = createCheckBox(text);
        checkBox.setSelected(selected);
        return checkBox;
    }

    public static SBRadioButton createRadioButton(String text) {
        return new SBRadioButton(text);
    }
}
