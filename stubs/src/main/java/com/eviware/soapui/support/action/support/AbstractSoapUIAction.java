// Stand-in for the host platform's base action: id, name, description and an enabled state with change events.
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Keeps id (the class's simple name when none is given), name, description and enabled flag;
 * setName and setEnabled tell listeners through PropertyChangeSupport, which sends nothing when
 * old and new values are equal and non-null.
 */
public abstract class AbstractSoapUIAction<T extends ModelItem> implements SoapUIAction<T> {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final String id;
    private String name;
    private String description;
    private boolean enabled = true;

    protected AbstractSoapUIAction(String name, String description) {
        this(null, name, description);
    }

    protected AbstractSoapUIAction(String id, String name, String description) {
        this.id = id == null ? getClass().getSimpleName() : id;
        this.name = name;
        this.description = description;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        String oldName = this.name;
        this.name = name;
        propertyChangeSupport.firePropertyChange(NAME_PROPERTY, oldName, name);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean oldValue = this.enabled;
        this.enabled = enabled;
        propertyChangeSupport.firePropertyChange(ENABLED_PROPERTY, oldValue, enabled);
    }

    /**
     * Actions that need a licence override this; plain actions are always allowed.
     */
    public boolean isLicenseValid() {
        return true;
    }

    protected boolean shouldBeEnabledFor(T target) {
        return target != null;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
