// Stand-in for the host platform's inspector of one component; a change of its title or icon shows on its tab.
package com.eviware.soapui.support.components;

import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

public class JComponentInspector<T extends JComponent> implements Inspector {
    public static final String TITLE_PROPERTY = "title";
    public static final String ICON_PROPERTY = "icon";
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final T component;
    private final String description;
    private String title;
    private javax.swing.Icon icon;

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

    /**
     * The icon of the inspector's tab, e.g. the status of the assertions it shows; null for none.
     */
    public javax.swing.Icon getIcon() {
        return icon;
    }

    public void setIcon(javax.swing.Icon icon) {
        javax.swing.Icon old = this.icon;
        this.icon = icon;
        changes.firePropertyChange(ICON_PROPERTY, old, icon);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public T getComponent() {
        return component;
    }

    public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }
}
