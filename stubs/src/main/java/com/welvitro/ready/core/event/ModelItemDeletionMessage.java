// Stand-in for the host platform's message that a model item was deleted.
package com.welvitro.ready.core.event;

import com.eviware.soapui.model.ModelItem;

public class ModelItemDeletionMessage implements ReadyApiMessage {
    private final ModelItem itemDeleted;

    public ModelItemDeletionMessage(ModelItem itemDeleted) {
        this.itemDeleted = itemDeleted;
    }

    public ModelItem getItemDeleted() {
        return itemDeleted;
    }
}
