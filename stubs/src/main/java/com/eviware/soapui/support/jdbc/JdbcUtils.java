// Stand-in for the host platform's JDBC helpers: opens a connection with a driver class and a connection string,
// both of which may hold property expansions.
package com.eviware.soapui.support.jdbc;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.SoapUIException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class JdbcUtils {
    public static final String PASS_TEMPLATE = "PASS_VALUE";

    /**
     * The connection string's PASS_VALUE, where it has one, is replaced by the password.
     */
    public static Connection initConnection(PropertyExpansionContext context, String driver, String connectionString,
                                            String password, Properties connectionProperties)
            throws SoapUIException, SQLException {
        if (StringUtils.isBlank(driver) || StringUtils.isBlank(connectionString)) {
            throw new SoapUIException("The JDBC driver and the connection string must both be given");
        }
        String driverClass = PropertyExpander.expandProperties(context, driver).trim();
        String url = PropertyExpander.expandProperties(context, connectionString).trim();
        if (url.contains(PASS_TEMPLATE)) {
            url = url.replace(PASS_TEMPLATE, password == null ? "" : PropertyExpander.expandProperties(context, password));
        }
        try {
            Class.forName(driverClass);
        } catch (ClassNotFoundException e) {
            throw new SoapUIException("Failed to load the JDBC driver " + driverClass, e);
        }
        Properties properties = connectionProperties == null ? new Properties() : connectionProperties;
        return DriverManager.getConnection(url, properties);
    }

    public static String getDatabaseProductName(Connection connection) throws SQLException {
        return connection.getMetaData().getDatabaseProductName();
    }
}
