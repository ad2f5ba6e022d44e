// Stand-in for the host platform's model helpers.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

import java.util.Collection;

public class ModelSupport {
    /**
     * The project the item belongs to (the item itself when it is one), or null.
     */
    public static Project getModelItemProject(ModelItem modelItem) {
        for (ModelItem item = modelItem; item != null; item = item.getParent()) {
            if (item instanceof Project project) {
                return project;
            }
        }
        return null;
    }

    public static <T extends ModelItem> T findModelItemByName(Collection<T> items, String name) {
        for (T item : items) {
            if (item.getName() != null && item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }
}
