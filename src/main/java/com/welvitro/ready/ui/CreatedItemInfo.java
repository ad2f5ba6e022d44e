package com.welvitro.ready.ui;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

/**
 * The items that a wizard created, and the name of their kind ("test case"), for the confirmation
 * dialog's selector.
 */
public class CreatedItemInfo {
    private final String itemTypeName;
    private final List<? extends ModelItem> createdItems;

    public CreatedItemInfo(String itemTypeName, List<? extends ModelItem> createdItems) {
        this.itemTypeName = itemTypeName;
        this.createdItems = createdItems;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public List<? extends ModelItem> getCreatedItems() {
        return createdItems;
    }
}
