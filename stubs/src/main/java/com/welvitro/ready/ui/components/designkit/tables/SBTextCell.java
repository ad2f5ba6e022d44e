// Stand-in for the host platform's design-kit text field used to edit table cells.
package com.welvitro.ready.ui.components.designkit.tables;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class SBTextCell extends JTextField {
    public SBTextCell() {
        setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
    }
}
