// Stand-in for the host platform's editor panel shown on the desktop for a model item.
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface DesktopPanel {
    String TITLE_PROPERTY = "title";
    String ICON_PROPERTY = "icon";
    String DESCRIPTION_PROPERTY = "description";

    String getTitle();

    Icon getIcon();

    ModelItem getModelItem();

    /**
     * The item the navigator selects while this panel shows.
     */
    ModelItem getNavigatorModelItem();

    /**
     * The key under which a desktop caches this panel.
     */
    ModelItem getCacheId();

    JComponent getComponent();

    boolean onClose(boolean canCancel);

    /**
     * Whether the panel shows this item or a part of it, so that it closes when the item is removed.
     */
    default boolean dependsOn(ModelItem modelItem) {
        return false;
    }
}
