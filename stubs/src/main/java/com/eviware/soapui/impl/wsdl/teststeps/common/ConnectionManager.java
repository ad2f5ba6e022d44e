// Stand-in for the host platform's JDBC connections shared by the steps of one test run; kept in the run context.
package com.eviware.soapui.impl.wsdl.teststeps.common;

public class ConnectionManager {
}
