// Stand-in for the host platform's named JDBC connection of a project: driver class, connection string, password
// and extra connection properties.
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.impl.wsdl.support.DatabaseConnectionPropertiesHolder;
import com.eviware.soapui.support.jdbc.JdbcUtils;

import java.util.Properties;

public class DatabaseConnection implements ExternalResource {
    private final String name;
    private final DatabaseConnectionPropertiesHolder connectionProperties = new DatabaseConnectionPropertiesHolder();
    private String driver;
    private String connectionString;
    private String password = "";
    private boolean notYetConfigured;

    public DatabaseConnection(String name, String driver, String connectionString) {
        this.name = name;
        this.driver = driver;
        this.connectionString = connectionString;
    }

    /**
     * A connection string with the password placeholder needs a password.
     */
    public static boolean isNeededPassword(String connectionString) {
        return connectionString != null && connectionString.contains(JdbcUtils.PASS_TEMPLATE);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public boolean isNotYetConfigured() {
        return notYetConfigured;
    }

    @Override
    public void setNotYetConfigured(boolean notYetConfigured) {
        this.notYetConfigured = notYetConfigured;
    }

    public String getConnectionString() {
        return connectionString;
    }

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public DatabaseConnectionPropertiesHolder getConnectionProperties() {
        return connectionProperties;
    }

    public Properties getJdbcConnectionProperties() {
        return connectionProperties.getJdbcConnectionProperties();
    }
}
