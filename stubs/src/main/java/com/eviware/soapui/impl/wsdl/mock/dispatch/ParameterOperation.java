// Stand-in for the host platform's comparisons of a dispatch condition: the parameter equals the value, or is there.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

public enum ParameterOperation {
    EQUALS, EXISTS
}
