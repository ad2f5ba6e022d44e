// Stand-in for the host platform's project of the full edition; the stand-in adds nothing to WsdlProject.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.workspace.Workspace;

public class WsdlProjectPro extends WsdlProject {
    public WsdlProjectPro(Workspace workspace, String name) {
        super(workspace, name);
    }

    public WsdlProjectPro(String path) {
        this(path, null);
    }

    public WsdlProjectPro(String path, Workspace workspace) {
        super(path, workspace);
    }
}
