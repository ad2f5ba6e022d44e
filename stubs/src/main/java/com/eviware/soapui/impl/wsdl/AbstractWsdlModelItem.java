// Stand-in for the host platform's base model item backed by an XMLBeans config element.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.environmentspec.AuthProfileHolderContainer;
import com.eviware.soapui.environmentspec.BaseEnvironmentSpecConfigAdapter;
import com.eviware.soapui.environmentspec.BaseEnvironmentSpecDataHolderImpl;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.swing.Icon;

import org.apache.xmlbeans.XmlObject;

/**
 * Holds the item's name, id and description in its XMLBeans config, gives a config without an id a
 * random UUID at construction, and fires a property change on each name or description set.
 * Settings come from the parent, or from the application when there is no parent. getChildren
 * always gives an empty list and release does nothing. removeModelItemFromConfig only reports
 * whether the element at the index still matches the deleted XML and the list holds more than the
 * remaining count; it removes nothing.
 */
public abstract class AbstractWsdlModelItem<T extends ModelItemConfig> implements ModelItem {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final ModelItem parent;
    private final String iconPath;
    private T config;

    protected AbstractWsdlModelItem(T config, ModelItem parent, String iconPath) {
        this.config = config;
        this.parent = parent;
        this.iconPath = iconPath;
        if (config != null && config.getId() == null) {
            config.setId(UUID.randomUUID().toString());
        }
    }

    public ModelItem getModelItem() {
        return this;
    }

    public T getConfig() {
        return config;
    }

    protected void setConfig(T config) {
        this.config = config;
    }

    /**
     * Takes a new config element after the item was moved to another parent.
     */
    @SuppressWarnings("unchecked")
    public void resetConfigOnMove(ModelItemConfig config) {
        setConfig((T) config);
    }

    @Override
    public String getName() {
        return config.getName();
    }

    public void setName(String name) {
        String oldName = getName();
        config.setName(name);
        notifyPropertyChanged(NAME_PROPERTY, oldName, name);
    }

    @Override
    public String getId() {
        return config.getId();
    }

    @Override
    public String getDescription() {
        return config.getDescription();
    }

    /**
     * Null leaves the item without a description.
     */
    public void setDescription(String description) {
        String old = getDescription();
        if (description != null) {
            config.setDescription(description);
        } else if (config.isSetDescription()) {
            config.unsetDescription();
        }
        notifyPropertyChanged(DESCRIPTION_PROPERTY, old, description);
    }

    /**
     * The project the item belongs to.
     */
    public WsdlProject getProject() {
        return (WsdlProject) ModelSupport.getModelItemProject(this);
    }

    @Override
    public Icon getIcon() {
        return ImageLoaderSingleton.INSTANCE.load(ImagePath.themed(iconPath));
    }

    @Override
    public Settings getSettings() {
        return parent == null ? ApplicationEnvironment.getSettings() : parent.getSettings();
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public ModelItem getParent() {
        return parent;
    }

    /**
     * The config adapter of the item's auth profile holder, for items that have one.
     */
    protected BaseEnvironmentSpecConfigAdapter getConfigAdapter() {
        if (this instanceof AuthProfileHolderContainer container
                && container.getAuthProfileHolder() instanceof BaseEnvironmentSpecDataHolderImpl<?> holder) {
            return holder.getConfigAdapter();
        }
        return null;
    }

    /**
     * True when the config list still holds the deleted element at its index, so the caller
     * should remove it there.
     */
    protected boolean removeModelItemFromConfig(List<? extends XmlObject> configList, String deletedConfigXml,
                                                int index, int remainingItems) {
        return index >= 0 && index < configList.size() && configList.size() > remainingItems
                && configList.get(index).xmlText().equals(deletedConfigXml);
    }

    protected ModelItem getWsdlModelItemByName(Collection<? extends ModelItem> items, String name) {
        return ModelSupport.findModelItemByName(items, name);
    }

    protected void notifyPropertyChanged(String propertyName, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void release() {
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public String toString() {
        return getName();
    }
}
