// Stand-in for the host platform's scrolling pop-up menu (here a plain one); its header entries stay above the other items.
package com.eviware.soapui.support.propertyexpansion.scrollmenu;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ScrollablePopup extends JPopupMenu implements ScrollableMenuContainer {
    private int headerCount;

    public ScrollablePopup(String label) {
        super(label);
    }

    @Override
    public void addHeader(JMenuItem item) {
        insert(item, headerCount++);
    }

    @Override
    public void removeAll() {
        super.removeAll();
        headerCount = 0;
    }
}
