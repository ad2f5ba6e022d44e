// Stand-in for the host platform's header editor panel whose views are tabs.
package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.ModelItem;

import java.awt.Component;

public abstract class ModelItemTabViewDesktopPanel<T extends ModelItem> extends ModelItemHeaderDesktopPanel<T> {
    protected ModelItemTabViewDesktopPanel(T modelItem) {
        super(modelItem);
    }

    protected abstract void addTabs();

    protected abstract void addTabView(String viewName, Component component);

    protected abstract void showView(String viewName);
}
