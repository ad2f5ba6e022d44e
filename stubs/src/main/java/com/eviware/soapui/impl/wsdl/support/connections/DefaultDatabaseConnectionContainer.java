// Stand-in for the host platform's database connections of a project.
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DefaultDatabaseConnectionContainer extends AbstractResourceContainer<DatabaseConnection> {
    public static final String NONE = "<None>";
    public static final String CREATE_NEW = "<Create New>";

    public DefaultDatabaseConnectionContainer() {
        super(DatabaseConnection::getName);
    }

    /**
     * The choices of a connection combo box: none, the connections, and creating a new one.
     */
    public String[] getResourceNames(Environment environment) {
        List<String> names = new ArrayList<>();
        names.add(NONE);
        names.addAll(getNames());
        names.add(CREATE_NEW);
        return names.toArray(new String[0]);
    }

    /**
     * Asks for a name and then the connection's driver and connection string; null when either is cancelled.
     */
    public DatabaseConnection createNewResource() {
        String name = UISupport.prompt("Specify name of the new database connection", "New Database Connection", "");
        if (StringUtils.isBlank(name) || getResourceByName(name) != null) {
            return null;
        }
        DatabaseConnectionWizard wizard = new DatabaseConnectionWizard(null, null, null, null);
        wizard.configure();
        if (wizard.isWizardCanceled()) {
            return null;
        }
        DatabaseConnection connection = new DatabaseConnection(name, wizard.getDriver(), wizard.getConnectionString());
        connection.setPassword(wizard.getPassword());
        addResource(connection);
        return connection;
    }
}
