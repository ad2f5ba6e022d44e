// Stand-in for the host platform's listener of clicks on the items of a tab row.
package com.welvitro.soapui.ui.components.tabbedpane;

public interface TabbedPaneEventsListener {
    /**
     * An item of the tab row was clicked; the index is -1 when the click hit no item.
     */
    void onTabItemClick(Object eventOwner, int itemIndex);

    void clearTabSelection();
}
