// Stand-in for the host platform's kinds of request parameter a dispatch condition reads.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

public enum ParameterType {
    QUERY
}
