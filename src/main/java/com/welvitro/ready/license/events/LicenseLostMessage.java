/*
 * License-lost event that adds a Reason to the type string passed to LicenseMessage. Each Reason
 * holds readable text, such as "License Expired." for LICENSE_EXPIRED.
 */
package com.welvitro.ready.license.events;

public class LicenseLostMessage extends LicenseMessage {
    public enum Reason {
        NO_REASON(""),
        LICENSE_EXPIRED("License Expired."),
        LICENSE_INVALID("License Is Invalid."),
        LICENSE_LOCK_EXPIRED("License Lock Expired."),
        LICENSE_NOT_LOCKED("License Not Locked."),
        LICENSE_DEACTIVATED("License Deactivated."),
        LICENSE_REMOVED("License Removed."),
        LICENSE_LOCK_REVOKED("License Lock Revoked."),
        USER_LOGOUT("User Logged Out"),
        OFFLINE_LICENSE_EXPIRED("Offline License Expired"),
        LICENSE_REVOKED("License Revoked."),
		LICENSE_IN_USE("License In Use.");

        private final String message;

        Reason(String message) {
            this.message = message;
        }

        /**
         * Returns the readable text instead of the constant name, so a Reason can be shown or
         * concatenated directly.
         */
        @Override
        public String toString() {
            return message;
        }
    }

    private Reason reason;

    public LicenseLostMessage( String type, Reason reason ) {
        super( type );

        this.reason = reason;
    }

    public Reason getReason() { return reason; }
}
