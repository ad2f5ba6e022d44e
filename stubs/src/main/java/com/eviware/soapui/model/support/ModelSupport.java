// Stand-in for the host platform's model helpers.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.welvitro.ready.core.utils.TargetProviderUtil;
import com.welvitro.ready.ui.SelectedModelItemProvider;

import java.util.Collection;

public class ModelSupport {
    /**
     * The project the item belongs to (the item itself when it is one), or null.
     */
    public static Project getModelItemProject(ModelItem modelItem) {
        return TargetProviderUtil.getModelItemForType(modelItem, Project.class);
    }

    /**
     * The test case the item belongs to (the item itself when it is one), or null.
     */
    public static TestCase getModelItemTestCase(ModelItem modelItem) {
        return TargetProviderUtil.getModelItemForType(modelItem, TestCase.class);
    }

    /**
     * A new unique id for a model item.
     */
    public static String generateModelItemID() {
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * The project of the item selected in the navigator, or null.
     */
    public static Project getSelectedProject() {
        return getModelItemProject(SelectedModelItemProvider.getInstance().getSelectedModelItem());
    }

    public static <T extends ModelItem> T findModelItemByName(Collection<? extends T> items, String name) {
        for (T item : items) {
            if (item.getName() != null && item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public static boolean isOneOf(ModelItem modelItem, Class<?>... types) {
        for (Class<?> type : types) {
            if (type.isInstance(modelItem)) {
                return true;
            }
        }
        return false;
    }

    public static String[] getNames(Collection<? extends ModelItem> items) {
        return items.stream().map(ModelItem::getName).toArray(String[]::new);
    }

    /**
     * The item with the id among the root and all its descendants, or null.
     */
    public static ModelItem findModelItemById(String id, ModelItem root) {
        if (root == null || id == null) {
            return null;
        }
        if (id.equals(root.getId())) {
            return root;
        }
        for (ModelItem child : root.getChildren()) {
            ModelItem found = findModelItemById(id, child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
