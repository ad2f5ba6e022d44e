// Stand-in for the host platform's holder of the JDBC drivers that tests may use.
package com.eviware.soapui.model;

public interface TestJdbcDriverHolder {
}
