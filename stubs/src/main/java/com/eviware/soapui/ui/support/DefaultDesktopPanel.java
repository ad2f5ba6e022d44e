// Stand-in for the host platform's desktop panel that shows a given component under a title.
package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Shows a given component under a title, with the description as its tooltip; the icon and every
 * model-item getter give null, and onClose always returns true.
 */
public class DefaultDesktopPanel implements DesktopPanel {
    private final String title;
    private final JComponent component;

    public DefaultDesktopPanel(String title, String description, JComponent component) {
        this.title = title;
        this.component = component;
        component.setToolTipText(description);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public ModelItem getModelItem() {
        return null;
    }

    @Override
    public ModelItem getNavigatorModelItem() {
        return null;
    }

    @Override
    public ModelItem getCacheId() {
        return null;
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public boolean onClose(boolean canCancel) {
        return true;
    }
}
