// Stand-in for the host platform's design-kit tabbed pane.
package com.welvitro.ready.ui.components.designkit.tabs;

import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.Insets;

public class SBTabbedPane extends TabbedPane {
    public SBTabbedPane() {
    }

    public SBTabbedPane(TabbedPaneType type, int tabPlacement) {
        setTabPlacement(tabPlacement);
    }

    /**
     * A tabbed pane whose tabs keep this many pixels of space around their titles.
     */
    public SBTabbedPane(TabbedPaneType type, int tabGap, int tabPlacement) {
        this(type, tabPlacement);
        putClientProperty("JTabbedPane.tabInsets", new Insets(tabGap, tabGap * 4, tabGap, tabGap * 4));
    }
}
