// Stand-in for the host platform's named JDBC connection of a project: driver class and connection string.
package com.eviware.soapui.impl.wsdl.support.connections;

public class DatabaseConnection {
    private final String name;
    private String driver;
    private String connectionString;

    public DatabaseConnection(String name, String driver, String connectionString) {
        this.name = name;
        this.driver = driver;
        this.connectionString = connectionString;
    }

    public String getName() {
        return name;
    }

    public String getDriver() {
        return driver;
    }

    public String getConnectionString() {
        return connectionString;
    }

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }
}
