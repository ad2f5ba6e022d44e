// Stand-in for the host platform's states of the recording proxy, as the proxy settings show them.
package com.eviware.soapui.impl.rest.discovery;

public enum ProxyStatus {
    RUNNING("Running"),
    STOPPED("Stopped"),
    PORT_UNAVAILABLE("Port unavailable");

    private final String description;

    ProxyStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
