// Stand-in for the host platform's tree UI: FlatLaf's tree UI, installed for every JTree through the
// "TreeUI" default.
package com.eviware.soapui.ui;

import com.formdev.flatlaf.ui.FlatTreeUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class ModernNavigatorTreeUI extends FlatTreeUI {
    public static ComponentUI createUI(JComponent c) {
        return new ModernNavigatorTreeUI();
    }
}
