// Stand-in for the host platform's factory of projects.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.project.ProjectFactory;
import com.eviware.soapui.model.workspace.Workspace;

public class WsdlProjectProFactory implements ProjectFactory<WsdlProjectPro> {
    @Override
    public WsdlProjectPro createNew(Workspace workspace) {
        return new WsdlProjectPro(workspace, "Project 1");
    }

    /**
     * Opens the project file at the path; a new project when there is no path.
     */
    @Override
    public WsdlProjectPro createNew(String path, Workspace workspace) {
        return path == null ? createNew(workspace) : new WsdlProjectPro(path, workspace);
    }
}
