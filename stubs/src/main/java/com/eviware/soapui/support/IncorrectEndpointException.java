// Stand-in for the host platform's error of a request whose endpoint is no valid address.
package com.eviware.soapui.support;

public class IncorrectEndpointException extends Exception {
    public IncorrectEndpointException(String message) {
        super(message);
    }
}
