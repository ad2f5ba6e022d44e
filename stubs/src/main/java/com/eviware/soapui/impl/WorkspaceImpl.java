// Stand-in for the host platform's workspace: the open projects, whose file paths are kept in the settings so
// that the next start opens them again (a project saved for the first time too). Removing a project posts its
// deletion on the event bus.
package com.eviware.soapui.impl;

import com.eviware.soapui.config.ExpandedTreeNodesConfig;
import com.eviware.soapui.events.project.ProjectSavedMessage;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

import net.engio.mbassy.listener.Handler;

import org.apache.xmlbeans.XmlException;

public class WorkspaceImpl implements Workspace {
    public static final String PROJECTS_SETTING = "Workspace@projects";
    public static final String EXPANDED_TREE_NODES_SETTING = "Workspace@expandedTreeNodes";

    private final Settings settings;
    private final List<WsdlProject> projects = new CopyOnWriteArrayList<>();
    private final List<WorkspaceListener> listeners = new CopyOnWriteArrayList<>();
    private ExpandedTreeNodesConfig expandedTreeNodes;

    public WorkspaceImpl(Settings settings) {
        this.settings = settings;
        EventBus.getEventBus().register(this);
    }

    /**
     * Opens the projects of the list kept in the settings.
     */
    public void openProjects() {
        for (String path : settings.getString(PROJECTS_SETTING, "").split("\n")) {
            if (!path.isBlank() && new File(path).exists()) {
                projects.add(new WsdlProjectPro(path, this));
            }
        }
    }

    @Override
    public List<WsdlProject> getProjectList() {
        return new ArrayList<>(projects);
    }

    @Override
    public int getProjectCount() {
        return projects.size();
    }

    @Override
    public Project getProjectAt(int index) {
        return projects.get(index);
    }

    @Override
    public Project importProject(String path) {
        WsdlProject project = new WsdlProjectPro(new File(path).getAbsolutePath(), this);
        addProject(project);
        return project;
    }

    @Override
    public Project importProject(java.io.InputStream in) {
        WsdlProject project = new WsdlProjectPro(in, this);
        addProject(project);
        return project;
    }

    @Override
    public Project createProject(String name) {
        return createProject(name, null);
    }

    @Override
    public WsdlProject createProject(String name, File file) {
        WsdlProject project = new WsdlProjectPro(this, name);
        if (file != null) {
            project.setPath(file.getAbsolutePath());
        }
        addProject(project);
        return project;
    }

    public void addProject(WsdlProject project) {
        projects.add(project);
        saveProjectPaths();
        for (WorkspaceListener listener : listeners) {
            listener.projectAdded(project);
            if (project.isOpen()) {
                listener.projectOpened(project);
            }
        }
    }

    /**
     * Opens the project again from its file or folder in its place; listeners see the reloaded project added.
     */
    @Override
    public WsdlProject reloadProject(Project project) {
        int index = projects.indexOf(project);
        if (index < 0 || project.getPath() == null) {
            return null;
        }
        WsdlProject reloaded = new WsdlProjectPro(project.getPath(), this);
        projects.set(index, reloaded);
        ((WsdlProject) project).release();
        saveProjectPaths();
        for (WorkspaceListener listener : listeners) {
            listener.projectAdded(reloaded);
            listener.projectOpened(reloaded);
        }
        return reloaded;
    }

    @Override
    public void removeProject(Project project) {
        if (projects.remove(project)) {
            saveProjectPaths();
            for (WorkspaceListener listener : listeners) {
                listener.projectRemoved(project);
            }
            EventBus.getEventBus().post(new ModelItemDeletionMessage(project));
        }
    }

    @Override
    public synchronized ExpandedTreeNodesConfig getExpandedTreeNodesConfig() {
        if (expandedTreeNodes == null) {
            try {
                expandedTreeNodes = ExpandedTreeNodesConfig.Factory.parse(
                        settings.getString(EXPANDED_TREE_NODES_SETTING, "<xml-fragment/>"));
            } catch (XmlException e) {
                expandedTreeNodes = ExpandedTreeNodesConfig.Factory.newInstance();
            }
        }
        return expandedTreeNodes;
    }

    @Override
    public synchronized void saveExpandedTreeNodes() {
        settings.setString(EXPANDED_TREE_NODES_SETTING, getExpandedTreeNodesConfig().xmlText());
    }

    /**
     * A project saved to a file for the first time goes into the list.
     */
    @Handler
    public void projectSaved(ProjectSavedMessage message) {
        saveProjectPaths();
    }

    private void saveProjectPaths() {
        settings.setString(PROJECTS_SETTING, projects.stream()
                .map(WsdlProject::getPath)
                .filter(path -> path != null)
                .collect(Collectors.joining("\n")));
    }

    @Override
    public void addWorkspaceListener(WorkspaceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeWorkspaceListener(WorkspaceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public String getName() {
        return "Projects";
    }

    @Override
    public String getId() {
        return "workspace";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public ImageIcon getIcon() {
        return null;
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getProjectList();
    }

    @Override
    public ModelItem getParent() {
        return null;
    }

    /**
     * All four listener methods ignore their arguments, so a listener added here is never told of
     * any change to the workspace; in SoapUI the workspace is a model item that keeps its property
     * change listeners and notifies them.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    }

    @Override
    public String toString() {
        return getName();
    }
}
