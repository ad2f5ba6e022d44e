// Stand-in for the host platform's JDBC driver entry: a driver class name and its connection template.
package com.eviware.soapui.model.testsuite;

public interface TestJdbcDriver {
    String getName();

    String getConnectionTemplateString();

    void setConnectionTemplateString(String connectionTemplateString);
}
