// Stand-in for the host platform's thin horizontal rule.
package com.welvitro.soapui.ui.components;

import javax.swing.JSeparator;

public class HorizontalLine extends JSeparator {
    public HorizontalLine() {
        super(HORIZONTAL);
    }
}
