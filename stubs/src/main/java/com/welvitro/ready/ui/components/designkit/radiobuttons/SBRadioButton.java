// Stand-in for the host platform's design-kit radio button.
package com.welvitro.ready.ui.components.designkit.radiobuttons;

import javax.swing.JRadioButton;

public class SBRadioButton extends JRadioButton {
    public SBRadioButton() {
        this(null);
    }

    public SBRadioButton(String text) {
        this(text, false);
    }

    public SBRadioButton(String text, boolean selected) {
        super(text, selected);
        setOpaque(false);
    }
}
