// Stand-in for the host platform's holder of the JDBC drivers that tests may use.
package com.eviware.soapui.model;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.TestJdbcDriverListener;
import com.eviware.soapui.model.testsuite.TestJdbcDriver;

import java.util.Map;

public interface TestJdbcDriverHolder {
    TestJdbcDriver addDriver(String name);

    TestJdbcDriver removeDriver(String name);

    boolean renameDriver(String name, String newName);

    void moveDriver(String name, int targetIndex);

    TestJdbcDriver getDriver(String name);

    TestJdbcDriver getDriverAt(int index);

    int getDriverCount();

    String[] getDriverNames();

    Map<String, TestJdbcDriver> getDrivers();

    boolean hasDriver(String name);

    String getDriverConnectionTemplateString(String name);

    void setDriverConnectionTemplateString(String name, String connectionTemplateString);

    void addTestJdbcDriverListener(TestJdbcDriverListener listener);

    void removeTestJdbcDriverListener(TestJdbcDriverListener listener);

    String getDriversLabel();
}
