// Stand-in for the host platform's project of the full edition: a project with database connections.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.workspace.Workspace;

public class WsdlProjectPro extends WsdlProject {
    private final DefaultDatabaseConnectionContainer databaseConnectionContainer = new DefaultDatabaseConnectionContainer();

    public WsdlProjectPro(Workspace workspace, String name) {
        super(workspace, name);
    }

    public WsdlProjectPro(String path) {
        this(path, null);
    }

    public WsdlProjectPro(String path, Workspace workspace) {
        super(path, workspace);
    }

    public DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        return databaseConnectionContainer;
    }

    /**
     * No environment is active in the stand-in project, so its own connections apply.
     */
    public boolean isEnvironmentMode() {
        return false;
    }

    public EnvironmentImpl getActiveEnvironment() {
        return null;
    }
}
