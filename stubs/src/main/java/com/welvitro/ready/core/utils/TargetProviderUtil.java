// Stand-in for the host platform's lookup of the item of a wanted type at or above a selected item.
package com.welvitro.ready.core.utils;

import com.eviware.soapui.model.ModelItem;

public class TargetProviderUtil {
    /**
     * The selected item or its nearest ancestor of the type; null when there is none.
     */
    public static <T extends ModelItem> T getModelItemForType(ModelItem selected, Class<T> type) {
        for (ModelItem item = selected; item != null; item = item.getParent()) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        return null;
    }
}
