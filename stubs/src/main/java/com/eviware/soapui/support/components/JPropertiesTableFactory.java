// Stand-in for the host platform's factory of property tables.
package com.eviware.soapui.support.components;

public class JPropertiesTableFactory {
    public static <T> JPropertiesTable<T> createDefaultJPropertiesTable(String title, T propertyObject) {
        return new JPropertiesTable<>(title, propertyObject);
    }
}
