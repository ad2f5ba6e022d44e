// Stand-in for the host platform's inspector of one component; a title or enabled change shows on its tab.
package com.eviware.soapui.support.components;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;
import javax.swing.JComponent;

public class JComponentInspector<T extends JComponent> implements Inspector {
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final T component;
    private final String description;
    private String title;
    private boolean enabled = true;

    public JComponentInspector(T component, String title, String description, boolean contentVisible) {
        this.component = component;
        this.title = title;
        this.description = description;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        changes.firePropertyChange(TITLE_PROPERTY, old, title);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public T getComponent() {
        return component;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public String getInspectorId() {
        return title;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        changes.firePropertyChange(ENABLED_PROPERTY, old, enabled);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void release() {
    }
}
