// Stand-in for the host platform's factory of check boxes and radio buttons.
package com.welvitro.soapui.ui.components;

import com.welvitro.ready.ui.components.designkit.checkbox.SBCheckBox;
import com.welvitro.ready.ui.components.designkit.radiobuttons.RadioButtonSize;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;

public class ButtonFactory {
    public static SBCheckBox createCheckBox() {
        return createCheckBox(null);
    }

    public static SBCheckBox createCheckBox(String text) {
        return new SBCheckBox(text);
    }

    public static SBCheckBox createCheckBox(String text, boolean selected) {
        SBCheckBox checkBox = createCheckBox(text);
        checkBox.setSelected(selected);
        return checkBox;
    }

    public static SBRadioButton createRadioButton(String text) {
        return new SBRadioButton(text);
    }

    /**
     * A radio button in the font of the size.
     */
    public static SBRadioButton createRadioButton(String text, RadioButtonSize size) {
        SBRadioButton radioButton = new SBRadioButton(text);
        if (size.getSizeStyleConfig().font() != null) {
            radioButton.setFont(size.getSizeStyleConfig().font());
        }
        return radioButton;
    }
}
