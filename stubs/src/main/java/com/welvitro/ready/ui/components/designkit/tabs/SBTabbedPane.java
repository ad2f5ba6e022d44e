// Stand-in for the host platform's design-kit tabbed pane.
package com.welvitro.ready.ui.components.designkit.tabs;

import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

public class SBTabbedPane extends TabbedPane {
    public SBTabbedPane() {
    }

    public SBTabbedPane(TabbedPaneType type, int tabPlacement) {
        setTabPlacement(tabPlacement);
    }
}
