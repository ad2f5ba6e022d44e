// Stand-in for the host platform's checked exception of a failed operation.
package com.eviware.soapui.support;

public class SoapUIException extends Exception {
    public SoapUIException(String message) {
        super(message);
    }

    public SoapUIException(String message, Throwable cause) {
        super(message, cause);
    }
}
