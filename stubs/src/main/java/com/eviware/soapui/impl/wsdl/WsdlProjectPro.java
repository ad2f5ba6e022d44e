// Stand-in for the host platform's project of the full edition: the top items of its modules and its database
// connections.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.model.workspace.Workspace;

public class WsdlProjectPro extends WsdlProject {
    private final ProjectTopModelItem functionalModelItem = new ProjectTopModelItem(this, "Functional Tests");
    private final ProjectTopModelItem securityTestsModelItem = new ProjectTopModelItem(this, "Security Tests");
    private final ProjectTopModelItem loadTestsModelItem = new ProjectTopModelItem(this, "Performance Tests");
    private final ProjectTopModelItem mockServicesModelItem = new ProjectTopModelItem(this, "APIs (Virtual)");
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

    public ProjectTopModelItem getFunctionalModelItem() {
        return functionalModelItem;
    }

    public ProjectTopModelItem getSecurityTestsModelItem() {
        return securityTestsModelItem;
    }

    public ProjectTopModelItem getLoadTestsModelItem() {
        return loadTestsModelItem;
    }

    public ProjectTopModelItem getMockServicesModelItem() {
        return mockServicesModelItem;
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
