// Stand-in for the host platform's base editor panel of one model item.
package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

public class ModelItemDesktopPanel<T extends ModelItem> extends SBPanel implements DesktopPanel, PropertyChangeListener {
    private final T modelItem;
    private boolean desktopPanelVisible;

    public ModelItemDesktopPanel(T modelItem) {
        super(new BorderLayout());
        this.modelItem = modelItem;
        if (modelItem != null) {
            modelItem.addPropertyChangeListener(this);
        }
    }

    /**
     * The panel follows the changes of its item's properties until it is released.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
    }

    /**
     * A toolbar button of the action, enabled or not.
     */
    protected JButton createActionButton(Action action, boolean enabled) {
        return UISupport.createToolbarButton(action, enabled);
    }

    @Override
    public T getModelItem() {
        return modelItem;
    }

    @Override
    public String getTitle() {
        return modelItem == null ? null : modelItem.getName();
    }

    @Override
    public Icon getIcon() {
        return modelItem == null ? null : modelItem.getIcon();
    }

    @Override
    public ModelItem getNavigatorModelItem() {
        return modelItem;
    }

    @Override
    public ModelItem getCacheId() {
        return modelItem;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Closing releases the panel; subclasses return false from release to stay open.
     */
    @Override
    public boolean onClose(boolean canCancel) {
        return release();
    }

    protected boolean release() {
        if (modelItem != null) {
            modelItem.removePropertyChangeListener(this);
        }
        return true;
    }

    public void setDesktopPanelVisible(boolean visible) {
        desktopPanelVisible = visible;
    }
}
