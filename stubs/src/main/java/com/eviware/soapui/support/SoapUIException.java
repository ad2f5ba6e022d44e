// Stand-in for the host platform's checked exception of its model operations.
package com.eviware.soapui.support;

public class SoapUIException extends Exception {
    public SoapUIException(String message) {
        super(message);
    }
}
