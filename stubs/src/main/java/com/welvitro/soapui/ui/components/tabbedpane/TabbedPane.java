// Stand-in for the host platform's tabbed pane: a JTabbedPane with FlatLaf's underlined tabs.
package com.welvitro.soapui.ui.components.tabbedpane;

import javax.swing.JTabbedPane;

public class TabbedPane extends JTabbedPane {
    public TabbedPane() {
        putClientProperty("JTabbedPane.tabType", "underlined");
        putClientProperty("JTabbedPane.showTabSeparators", false);
    }
}
