/*
 * License event with no fields of its own; it forwards its type string to LicenseMessage.
 */
package com.welvitro.ready.license.events;

public class LicenseUpdateWrapperServiceMessage extends LicenseMessage {
    public LicenseUpdateWrapperServiceMessage( String type ) {
        super( type );
    }
}
