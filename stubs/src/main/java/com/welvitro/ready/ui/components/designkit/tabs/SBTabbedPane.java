// Stand-in for the host platform's design-kit tabbed pane.
package com.welvitro.ready.ui.components.designkit.tabs;

import javax.swing.JTabbedPane;

public class SBTabbedPane extends JTabbedPane {
    public SBTabbedPane(TabbedPaneType type, int tabPlacement) {
        super(tabPlacement);
    }
}
