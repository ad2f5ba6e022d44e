// Stand-in for the host platform's action on a model item, registered under an id.
package com.eviware.soapui.support.action;

import com.eviware.soapui.model.ModelItem;

import java.beans.PropertyChangeListener;

public interface SoapUIAction<T extends ModelItem> {
    String ENABLED_PROPERTY = "enabled";
    String NAME_PROPERTY = "name";

    String getId();

    String getName();

    String getDescription();

    void perform(T target, Object param);

    boolean isEnabled();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
