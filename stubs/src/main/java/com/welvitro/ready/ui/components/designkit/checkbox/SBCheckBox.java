// Stand-in for the host platform's design-kit check box.
package com.welvitro.ready.ui.components.designkit.checkbox;

import javax.swing.JCheckBox;

public class SBCheckBox extends JCheckBox {
    public SBCheckBox(String text) {
        super(text);
        setOpaque(false);
    }
}
