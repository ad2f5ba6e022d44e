// Stand-in for the host platform's error of a request that has no endpoint.
package com.eviware.soapui.support;

public class MissedEndpointException extends Exception {
    public MissedEndpointException(String message) {
        super(message);
    }
}
