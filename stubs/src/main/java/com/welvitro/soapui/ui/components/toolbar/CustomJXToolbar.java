// Stand-in for the host platform's toolbar with a background colour of its own.
package com.welvitro.soapui.ui.components.toolbar;

import com.eviware.soapui.support.components.JXToolBar;

import java.awt.Color;

public class CustomJXToolbar extends JXToolBar {
    public void setBackgroundColor(Color color) {
        setOpaque(true);
        setBackground(color);
    }
}
