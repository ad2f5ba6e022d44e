// Stand-in for the host platform's base of per-environment data of a model item.
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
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

    private EnvironmentSpecController getEnvironmentSpecController() {
        return getProject() instanceof WsdlProjectPro project ? project.getEnvironmentSpecController() : null;
    }

    /**
     * The environment whose values the item reads and writes; null, the default environment, outside a
     * project of the full edition.
     */
    protected String getActiveEnvironmentId() {
        EnvironmentSpecController controller = getEnvironmentSpecController();
        return controller == null ? null : controller.getActiveEnvironmentId();
    }

    protected boolean isActiveEnvironmentOverriden() {
        EnvironmentSpecController controller = getEnvironmentSpecController();
        return controller != null && controller.isActiveEnvironmentOverriden();
    }

    protected void notifyPropertyChanged(String propertyName, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void release() {
        configAdapter = null;
    }
}
