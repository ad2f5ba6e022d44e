// Stand-in for the host platform's environment of a project, with its own database connections.
package com.eviware.soapui.model.environment;

import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;

public class EnvironmentImpl {
    private final DefaultDatabaseConnectionContainer databaseConnectionContainer = new DefaultDatabaseConnectionContainer();

    public DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        return databaseConnectionContainer;
    }
}
