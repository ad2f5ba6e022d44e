// Stand-in for the host platform's toolbar.
package com.eviware.soapui.support.components;

import javax.swing.JToolBar;

public class JXToolBar extends JToolBar {
    public JXToolBar() {
        setFloatable(false);
    }
}
