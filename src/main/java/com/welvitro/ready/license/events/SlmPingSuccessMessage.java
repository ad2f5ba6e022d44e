/*
 * Event for a successful SLM ping that hands the module name to LicenseMessage.
 */
package com.welvitro.ready.license.events;

public class SlmPingSuccessMessage extends LicenseMessage {
    public SlmPingSuccessMessage( String moduleName ) {
        super( moduleName );
    }
}
