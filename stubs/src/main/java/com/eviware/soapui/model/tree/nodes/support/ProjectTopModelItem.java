// Stand-in for the host platform's top item of one module in a project (functional, security, performance
// tests or virtual APIs); its children are the project's own items.
package com.eviware.soapui.model.tree.nodes.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Icon;

/**
 * Presents a named view of a project: its id is the project's id, then "/" and the name, while its
 * icon, settings, children, parent and property-change listeners all come from or go to the
 * project.
 */
public class ProjectTopModelItem implements ModelItem {
    private final WsdlProject project;
    private final String name;

    public ProjectTopModelItem(WsdlProject project, String name) {
        this.project = project;
        this.name = name;
    }

    public WsdlProject getProject() {
        return project;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return project.getId() + "/" + name;
    }

    @Override
    public String getDescription() {
        return name;
    }

    @Override
    public Icon getIcon() {
        return project.getIcon();
    }

    @Override
    public Settings getSettings() {
        return project.getSettings();
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return project.getChildren();
    }

    @Override
    public ModelItem getParent() {
        return project;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        project.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        project.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        project.removePropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        project.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public String toString() {
        return name;
    }
}
