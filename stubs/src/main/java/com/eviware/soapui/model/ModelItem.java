// Stand-in for the host platform's model item: any named node of the project tree.
package com.eviware.soapui.model;

import com.eviware.soapui.model.settings.Settings;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Icon;

public interface ModelItem {
    String NAME_PROPERTY = "name";
    String DESCRIPTION_PROPERTY = "description";
    String ICON_PROPERTY = "icon";

    String getName();

    String getId();

    String getDescription();

    Icon getIcon();

    Settings getSettings();

    List<? extends ModelItem> getChildren();

    ModelItem getParent();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
