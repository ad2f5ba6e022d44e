// Stand-in for the host platform's design-kit label that wraps its text over several lines.
package com.welvitro.ready.ui.components.designkit.labels;

import javax.swing.JTextArea;

public class SBMultilineLabel extends JTextArea {
    public SBMultilineLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
