// Stand-in for the host platform's inspector: a titled component shown in a tab of an inspector panel.
package com.eviware.soapui.support.components;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface Inspector {
    String ENABLED_PROPERTY = Inspector.class.getName() + "@enabled";
    String TITLE_PROPERTY = Inspector.class.getName() + "@title";

    String getTitle();

    String getDescription();

    JComponent getComponent();

    Icon getIcon();

    String getInspectorId();

    boolean isEnabled();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Called when the inspector's tab is opened.
     */
    void activate();

    void deactivate();

    void release();
}
