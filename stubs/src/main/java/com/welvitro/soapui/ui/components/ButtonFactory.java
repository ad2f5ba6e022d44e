// Stand-in for the design kit's factory of check boxes.
package com.welvitro.soapui.ui.components;

import javax.swing.JCheckBox;

public class ButtonFactory {
    public static JCheckBox createCheckBox(String text) {
        return new JCheckBox(text);
    }
}
