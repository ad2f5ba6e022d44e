// Stand-in for the host platform's error of a request that cannot be sent for its endpoint.
package com.eviware.soapui.support;

public class MissedEndpointException extends Exception {
    public MissedEndpointException(String message) {
        super(message);
    }
}
