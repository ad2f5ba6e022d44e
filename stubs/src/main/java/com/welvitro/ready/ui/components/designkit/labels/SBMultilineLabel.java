// Stand-in for the host platform's design-kit multi-line label: a read-only, wrapping text area that looks
// like a label.
package com.welvitro.ready.ui.components.designkit.labels;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class SBMultilineLabel extends JTextArea {
    SBMultilineLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(null);
        setFont(UIManager.getFont("Label.font"));
    }
}
