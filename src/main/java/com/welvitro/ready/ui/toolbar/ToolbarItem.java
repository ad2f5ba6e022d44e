/*
 * Defines a toolbar entry: which model item types it applies to, which it excludes, whether it
 * needs a margin, its component and its position index.
 */
package com.welvitro.ready.ui.toolbar;

import com.eviware.soapui.model.ModelItem;

import javax.swing.JComponent;

public interface ToolbarItem {
    /**
     * By default an item applies to every ModelItem type, excludes none and needs no margin.
     */
    @SuppressWarnings("rawtypes")
    default Class<? extends ModelItem>[] forModelItems(){
        return new Class[]{ModelItem.class};
    }
    @SuppressWarnings("rawtypes")
    default Class<? extends ModelItem>[] exceptForModelItems(){
        return new Class[]{};
    }
    default boolean needsMargin(){ return false; }
    JComponent getComponent();
    int getToolbarIndex();
}
