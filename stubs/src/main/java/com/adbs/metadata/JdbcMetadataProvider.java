// Stand-in for the query-builder component's metadata source: the JDBC connection whose tables it shows.
package com.adbs.metadata;

import java.sql.Connection;

public class JdbcMetadataProvider {
    private Connection connection;

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
