/*
 * License event that only passes its type string to LicenseMessage.
 */
package com.welvitro.ready.license.events;

public class LicenseTrialLinkFormedMessage extends LicenseMessage {
    public LicenseTrialLinkFormedMessage( String type ) {
        super( type );
    }
}
