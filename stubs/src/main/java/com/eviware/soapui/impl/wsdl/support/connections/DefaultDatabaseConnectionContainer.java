// Stand-in for the host platform's database connections of a project.
package com.eviware.soapui.impl.wsdl.support.connections;

public class DefaultDatabaseConnectionContainer extends AbstractResourceContainer<DatabaseConnection> {
    public DefaultDatabaseConnectionContainer() {
        super(DatabaseConnection::getName);
    }
}
