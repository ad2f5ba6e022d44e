// Stand-in for the host platform's contract of a menu or pop-up menu that keeps header entries above its other items.
package com.eviware.soapui.support.propertyexpansion.scrollmenu;

import javax.swing.JMenuItem;

public interface ScrollableMenuContainer {
    JMenuItem add(JMenuItem item);

    /**
     * Adds the entry below the earlier headers, above the other items.
     */
    void addHeader(JMenuItem item);

    void removeAll();
}
