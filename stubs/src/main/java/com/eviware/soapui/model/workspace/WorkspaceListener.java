// Stand-in for the host platform's listener of workspace changes.
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.project.Project;

public interface WorkspaceListener {
    void projectAdded(Project project);

    void projectRemoved(Project project);

    void projectOpened(Project project);

    void projectClosed(Project project);

    void workspaceSwitching(Workspace workspace);

    void workspaceSwitched(Workspace workspace);
}
