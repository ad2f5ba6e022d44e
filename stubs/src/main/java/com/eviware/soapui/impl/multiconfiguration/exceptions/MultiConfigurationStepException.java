// Stand-in for the host platform's error of an API Connection test step that cannot run as configured.
package com.eviware.soapui.impl.multiconfiguration.exceptions;

public class MultiConfigurationStepException extends Exception {
    public MultiConfigurationStepException(String message) {
        super(message);
    }
}
