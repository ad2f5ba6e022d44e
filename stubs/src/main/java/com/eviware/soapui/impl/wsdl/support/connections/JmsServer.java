// Stand-in for the host platform's named JMS server of a project: the JNDI settings of its connection.
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.ready.jms.ManualJmsConfiguration;

public class JmsServer implements ExternalResource {
    private final String name;
    private final ManualJmsConfiguration configuration = new ManualJmsConfiguration();
    private boolean notYetConfigured;

    public JmsServer(String name) {
        this.name = name;
        configuration.setConnectorLabel(name);
    }

    @Override
    public String getName() {
        return name;
    }

    public ManualJmsConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isNotYetConfigured() {
        return notYetConfigured;
    }

    @Override
    public void setNotYetConfigured(boolean notYetConfigured) {
        this.notYetConfigured = notYetConfigured;
    }
}
