// Stand-in for the host platform's API tree of the API Connection dialog: REST, message-driven and gRPC APIs.
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.impl.multiconfiguration.MCProtocolType;
import com.eviware.soapui.model.ModelItem;

public class MCAPITreePanel extends ApisTreePanel {
    public MCAPITreePanel(ModelItem calledModelItem) {
        super(calledModelItem);
    }

    @Override
    protected boolean isShown(ModelItem modelItem) {
        return TreePanelSupport.getModelItemMCType(modelItem) != MCProtocolType.UNKNOWN;
    }
}
