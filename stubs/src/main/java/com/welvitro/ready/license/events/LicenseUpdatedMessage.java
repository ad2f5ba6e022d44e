// Stand-in for the host platform's message that the licence state of one module changed.
package com.welvitro.ready.license.events;

public class LicenseUpdatedMessage extends LicenseMessage {
    public LicenseUpdatedMessage(String licensedModuleName) {
        super(licensedModuleName);
    }
}
