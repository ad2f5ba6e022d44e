// Stand-in for the host platform's builder of the editor panel shown for a model item.
package com.eviware.soapui.model;

import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.Component;

public interface PanelBuilder<T extends ModelItem> {
    boolean hasDesktopPanel();

    DesktopPanel buildDesktopPanel(T modelItem);

    /**
     * Whether the item has a small properties panel, shown under the navigator while it is selected.
     */
    default boolean hasOverviewPanel() {
        return false;
    }

    default Component buildOverviewPanel(T modelItem) {
        return null;
    }
}
