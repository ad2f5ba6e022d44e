// Stand-in for the host platform's API tree of message-driven (Kafka) APIs only.
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.impl.multiconfiguration.MCProtocolType;
import com.eviware.soapui.model.ModelItem;

public class KafkaApisTreePanel extends ApisTreePanel {
    public KafkaApisTreePanel(ModelItem calledModelItem) {
        super(calledModelItem);
    }

    @Override
    protected boolean isShown(ModelItem modelItem) {
        return TreePanelSupport.getModelItemMCType(modelItem) == MCProtocolType.KAFKA;
    }
}
