// Stand-in for the design kit's toolbar toggle button with an icon and rounded corners.
package com.welvitro.ready.ui.components.designkit.toggle;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class RoundedToggleButton extends JToggleButton {
    public RoundedToggleButton(Icon icon, String toolTip, boolean selected) {
        super(icon, selected);
        setToolTipText(toolTip);
        getAccessibleContext().setAccessibleName(toolTip);
        putClientProperty("JButton.buttonType", "roundRect");
    }
}
