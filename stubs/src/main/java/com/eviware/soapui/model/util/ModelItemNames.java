// Stand-in for the host platform's list of the names of model items, in their order.
package com.eviware.soapui.model.util;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

public class ModelItemNames<T extends ModelItem> {
    private final List<T> items;

    public ModelItemNames(List<T> items) {
        this.items = items;
    }

    public String[] getNames() {
        return items.stream().map(ModelItem::getName).toArray(String[]::new);
    }
}
