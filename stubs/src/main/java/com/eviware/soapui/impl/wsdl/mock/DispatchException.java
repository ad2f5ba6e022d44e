// Stand-in for the host platform's failure to choose the response of a virtual operation.
package com.eviware.soapui.impl.wsdl.mock;

public class DispatchException extends Exception {
    public DispatchException(String message) {
        super(message);
    }
}
