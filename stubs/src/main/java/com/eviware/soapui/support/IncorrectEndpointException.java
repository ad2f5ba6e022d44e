// Stand-in for the host platform's error of a request that cannot be sent for its endpoint.
package com.eviware.soapui.support;

public class IncorrectEndpointException extends Exception {
    public IncorrectEndpointException(String message) {
        super(message);
    }
}
