// Stand-in for the host platform's builder of the editor panel shown for a model item.
package com.eviware.soapui.model;

import com.eviware.soapui.ui.desktop.DesktopPanel;

public interface PanelBuilder<T extends ModelItem> {
    boolean hasDesktopPanel();

    DesktopPanel buildDesktopPanel(T modelItem);
}
