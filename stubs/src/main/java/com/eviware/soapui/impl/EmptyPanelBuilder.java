// Stand-in for the host platform's panel builder that builds nothing; builders override what they offer.
package com.eviware.soapui.impl;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class EmptyPanelBuilder<T extends ModelItem> implements PanelBuilder<T> {
    @Override
    public boolean hasDesktopPanel() {
        return false;
    }

    @Override
    public DesktopPanel buildDesktopPanel(T modelItem) {
        return null;
    }
}
