// Stand-in for the host platform's design-kit radio button.
package com.welvitro.ready.ui.components.designkit.radiobuttons;

import javax.swing.JRadioButton;

public class SBRadioButton extends JRadioButton {
    public SBRadioButton(String text) {
        super(text);
        setOpaque(false);
    }

    public SBRadioButton(String text, boolean selected) {
        this(text);
        setSelected(selected);
    }
}
