// Stand-in for the host platform's base of the test-run messages that the transaction log follows.
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.event.ReadyApiMessage;

public class TestRunMessage implements ReadyApiMessage {
    private final ModelItem modelItem;

    public TestRunMessage(ModelItem modelItem, boolean hasChild) {
        this.modelItem = modelItem;
    }

    /**
     * The editor whose transaction log shows the message.
     */
    public ModelItem getModelItem() {
        return modelItem;
    }
}
