// Stand-in for the host platform's scrolling menu (here a plain menu); its header entries stay above the other items.
package com.eviware.soapui.support.propertyexpansion.scrollmenu;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ScrollableMenu extends JMenu implements ScrollableMenuContainer {
    private int headerCount;

    public ScrollableMenu(String label) {
        super(label);
    }

    @Override
    public void addHeader(JMenuItem item) {
        insert(item, headerCount++);
    }

    public void addHeader(Action action) {
        addHeader(new JMenuItem(action));
    }

    @Override
    public void removeAll() {
        super.removeAll();
        headerCount = 0;
    }
}
