// Stand-in for the host platform's failure of a version-control operation.
package com.eviware.soapui.plugins.vcs;

public class VcsIntegrationException extends RuntimeException {
    public VcsIntegrationException(String message) {
        super(message);
    }

    public VcsIntegrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
