// Stand-in for the host platform's base of per-environment data of a model item.
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;

import java.beans.PropertyChangeSupport;

public abstract class BaseEnvironmentSpecDataHolderImpl<T extends BaseEnvironmentSpecConfigAdapter> {
    private final PropertyChangeSupport propertyChangeSupport;
    private final ModelItem modelItem;
    private T configAdapter;

    protected BaseEnvironmentSpecDataHolderImpl(T configAdapter, ModelItem modelItem) {
        this.configAdapter = configAdapter;
        this.modelItem = modelItem;
        this.propertyChangeSupport = new PropertyChangeSupport(modelItem);
    }

    public T getConfigAdapter() {
        return configAdapter;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    protected Project getProject() {
        return ModelSupport.getModelItemProject(modelItem);
    }

    /**
     * No environments are in the build yet, so every item reads the values kept for no environment.
     */
    protected String getActiveEnvironmentId() {
        return null;
    }

    /**
     * Nothing in the build overrides the active environment yet.
     */
    protected boolean isActiveEnvironmentOverriden() {
        return false;
    }

    protected void notifyPropertyChanged(String propertyName, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void release() {
        configAdapter = null;
    }
}
