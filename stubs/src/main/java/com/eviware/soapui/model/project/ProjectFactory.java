// Stand-in for the host platform's factory that creates and opens projects.
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.workspace.Workspace;

public interface ProjectFactory<T extends Project> {
    T createNew(Workspace workspace);

    T createNew(String path, Workspace workspace);
}
