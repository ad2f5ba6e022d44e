// Stand-in for the host platform's database connections of a project or environment.
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.jdbc.JdbcUtils;

import java.sql.Connection;

public class DefaultDatabaseConnectionContainer extends AbstractResourceContainer<DatabaseConnection> {
    public DefaultDatabaseConnectionContainer() {
        super(DatabaseConnection::getName);
    }

    /**
     * The name a connection is listed under for an environment. Each environment keeps connections of its own, so
     * the stand-in lists them by their bare names.
     */
    public static String createEnvironmentResourceName(String name, String environmentName) {
        return name;
    }

    public static String removeEnvironmentFromResourceName(String name) {
        return name;
    }

    @Override
    public String getResourceLabel() {
        return "JDBC Connection";
    }

    @Override
    protected DatabaseConnection createResource(String name) {
        return new DatabaseConnection(name, null, null);
    }

    /**
     * Asks for a name and then the connection's driver and connection string; null when either is cancelled.
     */
    public DatabaseConnection createNewResource() {
        return createNewResource("Specify name of the new database connection", "New Database Connection");
    }

    @Override
    protected boolean editResource(DatabaseConnection connection) {
        DatabaseConnectionWizard wizard = new DatabaseConnectionWizard(null, connection.getDriver(),
                connection.getConnectionString(), connection.getPassword());
        wizard.configure();
        if (wizard.isWizardCanceled()) {
            return false;
        }
        connection.setDriver(wizard.getDriver());
        connection.setConnectionString(wizard.getConnectionString());
        connection.setPassword(wizard.getPassword());
        connection.setNotYetConfigured(false);
        return true;
    }

    @Override
    protected void testResource(ModelItem modelItem, DatabaseConnection connection) {
        try (Connection ignored = JdbcUtils.initConnection(new DefaultPropertyExpansionContext(modelItem),
                connection.getDriver(), connection.getConnectionString(), connection.getPassword(),
                connection.getJdbcConnectionProperties())) {
            UISupport.showInfoMessage("The Connection Successfully Tested");
        } catch (Exception e) {
            UISupport.showErrorMessage(e.toString());
        }
    }
}
