// Stand-in for the host platform's holder of a JMS client id and the default id used for topics.
package com.eviware.soapui.ready.jms;

public class JmsClientIdWrapper {
    private final String clientId;
    private final String defaultClientId;

    public JmsClientIdWrapper(String clientId, String defaultClientId) {
        this.clientId = clientId;
        this.defaultClientId = defaultClientId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDefaultClientId() {
        return defaultClientId;
    }
}
