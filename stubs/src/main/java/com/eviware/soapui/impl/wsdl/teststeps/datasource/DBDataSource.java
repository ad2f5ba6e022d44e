// Stand-in for the host platform's JDBC data source, which reads its rows through a project database connection.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

public abstract class DBDataSource extends AbstractDataSource {
    protected DBDataSource(String type, String description) {
        super(type, description);
    }

    public abstract String getDbConnectionName();
}
