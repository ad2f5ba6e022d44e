// Stand-in for the host platform's listener to changes of a JDBC driver list.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

public interface TestJdbcDriverListener {
    void driverAdded(String name);

    void driverRemoved(String name);

    void driverRenamed(String oldName, String newName);

    void driverMoved(String name, int oldIndex, int newIndex);
}
