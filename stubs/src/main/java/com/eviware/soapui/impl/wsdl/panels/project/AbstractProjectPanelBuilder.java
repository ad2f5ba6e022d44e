// Stand-in for the host platform's base of the panel builders of a project.
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;

public abstract class AbstractProjectPanelBuilder implements PanelBuilder<ModelItem> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
