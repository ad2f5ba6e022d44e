// Stand-in for the host platform's extra JDBC connection properties (name and value) of a connection.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.support.types.StringToStringMap;

import java.util.Properties;

public class DatabaseConnectionPropertiesHolder {
    private final StringToStringMap properties = new StringToStringMap();

    public StringToStringMap getProperties() {
        return properties;
    }

    /**
     * Takes the other holder's properties in place of its own; a missing holder leaves none.
     */
    public void updateFromPropertiesHolder(DatabaseConnectionPropertiesHolder other) {
        properties.clear();
        if (other != null) {
            properties.putAll(other.properties);
        }
    }

    public Properties getJdbcConnectionProperties() {
        Properties jdbcProperties = new Properties();
        jdbcProperties.putAll(properties);
        return jdbcProperties;
    }
}
