// Stand-in for the host platform's workspace: the list of projects the user works with.
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.config.ExpandedTreeNodesConfig;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

import java.util.List;

public interface Workspace extends ModelItem {
    List<? extends Project> getProjectList();

    int getProjectCount();

    Project getProjectAt(int index);

    /**
     * The ids of the navigator's expanded nodes, by project path.
     */
    ExpandedTreeNodesConfig getExpandedTreeNodesConfig();

    /**
     * Keeps the expanded nodes in the settings, for the next start.
     */
    void saveExpandedTreeNodes();

    default Project getProjectByName(String name) {
        return getProjectList().stream().filter(project -> project.getName().equals(name)).findFirst().orElse(null);
    }

    Project importProject(String path);

    /**
     * A project read from the stream (such as a bundled one), added unsaved.
     */
    Project importProject(java.io.InputStream in);

    Project createProject(String name);

    /**
     * A new project with the name, to be saved in the file; a null file leaves it unsaved.
     */
    Project createProject(String name, java.io.File file);

    void removeProject(Project project);

    /**
     * Opens the project again from disk in place of the given one; null when it has no file.
     */
    Project reloadProject(Project project);

    void addWorkspaceListener(WorkspaceListener listener);

    void removeWorkspaceListener(WorkspaceListener listener);
}
