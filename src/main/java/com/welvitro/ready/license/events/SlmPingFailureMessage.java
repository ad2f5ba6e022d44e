/*
 * Event for a failed SLM ping: the module name goes to LicenseMessage, and the failure text is
 * kept here.
 */
package com.welvitro.ready.license.events;

public class SlmPingFailureMessage extends LicenseMessage {
    private final String message;

    public SlmPingFailureMessage( String moduleName,String message) {
        super( moduleName );
        this.message = message;
    }


    public String getMessage() {
        return message;
    }
}
