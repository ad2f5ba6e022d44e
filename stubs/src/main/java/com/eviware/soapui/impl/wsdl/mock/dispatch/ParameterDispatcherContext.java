// Stand-in for the host platform's context of a parameter dispatcher: the operation and its full resource path.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

public interface ParameterDispatcherContext<T> {
    String getResourcePath();

    T getOperation();
}
