// Stand-in for the host platform's pop-up menu whose items scroll when they do not fit on the screen.
package com.eviware.soapui.support.propertyexpansion.scrollmenu;

import javax.swing.JPopupMenu;

public class ScrollablePopup extends JPopupMenu {
    public ScrollablePopup(String label) {
        super(label);
    }
}
