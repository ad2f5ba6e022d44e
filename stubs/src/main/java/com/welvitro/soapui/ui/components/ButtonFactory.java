// Stand-in for the host platform's factory of check boxes.
package com.welvitro.soapui.ui.components;

import javax.swing.JCheckBox;

public class ButtonFactory {
    public static JCheckBox createCheckBox() {
        return createCheckBox(null);
    }

    public static JCheckBox createCheckBox(String text) {
        JCheckBox checkBox = new JCheckBox(text);
        checkBox.setOpaque(false);
        return checkBox;
    }

    public static JCheckBox createCheckBox(String text, boolean selected) {
        JCheckBox checkBox = createCheckBox(text);
        checkBox.setSelected(selected);
        return checkBox;
    }
}
