// Stand-in for the host platform's base of licence messages on the event bus.
package com.welvitro.ready.license.events;

import com.welvitro.ready.core.event.ReadyApiMessage;

public abstract class LicenseMessage implements ReadyApiMessage {
    private final String type;

    protected LicenseMessage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The type of a licence message is the name of the module it is about.
     */
    public String getLicensedModuleName() {
        return type;
    }
}
