// Stand-in for the host platform's design-kit text area.
package com.welvitro.ready.ui.components.designkit.textfield;

import javax.swing.JTextArea;

public class SBTextArea extends JTextArea {
    public SBTextArea(String text) {
        super(text);
    }
}
