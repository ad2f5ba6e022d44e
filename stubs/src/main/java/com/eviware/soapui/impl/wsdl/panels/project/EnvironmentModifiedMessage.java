// Stand-in for the host platform's event-bus message that an environment's endpoints were edited.
package com.eviware.soapui.impl.wsdl.panels.project;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class EnvironmentModifiedMessage implements ReadyApiMessage {
    private final String environmentName;

    public EnvironmentModifiedMessage(String environmentName) {
        this.environmentName = environmentName;
    }

    public String getEnvironmentName() {
        return environmentName;
    }
}
