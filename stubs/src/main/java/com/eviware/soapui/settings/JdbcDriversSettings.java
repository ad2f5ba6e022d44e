// Stand-in for the host platform's settings key of the JDBC driver list.
package com.eviware.soapui.settings;

public interface JdbcDriversSettings {
    String DRIVERS = JdbcDriversSettings.class.getSimpleName() + "@drivers";
}
