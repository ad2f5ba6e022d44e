// Stand-in for the design kit's text cell: a borderless text field used as a table cell editor.
package com.welvitro.ready.ui.components.designkit.tables;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class SBTextCell extends JTextField {
    public SBTextCell() {
        setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
    }
}
