// Stand-in for the host platform's project of the full edition: a project with its own script library.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.workspace.Workspace;

public class WsdlProjectPro extends WsdlProject {
    public WsdlProjectPro(Workspace workspace, String name) {
        super(workspace, name);
    }

    public WsdlProjectPro(String path, Workspace workspace) {
        super(path, workspace);
    }

    /**
     * The project's own script library folder, which its scripts load classes from before the global one.
     */
    public String getScriptLibrary() {
        return getConfig().getScriptLibrary();
    }
}
