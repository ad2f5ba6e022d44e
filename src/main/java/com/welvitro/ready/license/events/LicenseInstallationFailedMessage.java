/*
 * Event carrying the text that explains why a license installation failed, read back through
 * getMessage.
 */
package com.welvitro.ready.license.events;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class LicenseInstallationFailedMessage implements ReadyApiMessage {
    private String message;

    public LicenseInstallationFailedMessage( String message ) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
