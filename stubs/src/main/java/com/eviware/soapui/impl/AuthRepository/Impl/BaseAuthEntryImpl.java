// Stand-in for the host platform's authorization profile kept in its authEntry element of the project file; it
// tells listeners of each changed property.
package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.config.AuthEntryConfig;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class BaseAuthEntryImpl extends AuthEntries.BaseAuthEntry {
    private final AuthEntryConfig config;
    private final ModelItem parentModelItem;
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    protected BaseAuthEntryImpl(AuthEntryTypeConfig.Enum type, AuthEntryConfig config, ModelItem parentModelItem) {
        super(config.getName(), type);
        this.config = config;
        this.parentModelItem = parentModelItem;
    }

    protected AuthEntryConfig getBaseEntryConfig() {
        return config;
    }

    @Override
    public String getName() {
        return config.getName();
    }

    /**
     * The project whose repository holds the profile.
     */
    public ModelItem getProject() {
        return ModelSupport.getModelItemProject(parentModelItem);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * The callers tell only of real changes; an old value read from the config may already show the new one.
     */
    protected void notifyPropertyChanged(String propertyName, Object oldValue, Object newValue) {
        PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
        for (PropertyChangeListener listener : propertyChangeSupport.getPropertyChangeListeners()) {
            listener.propertyChange(event);
        }
    }
}
