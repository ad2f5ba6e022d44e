// Stand-in for the host platform's service of an environment, kept in its service element of the project file.
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;

public class ServiceImpl implements Service {
    private final ServiceConfig config;
    private final Environment environment;
    private Endpoint endpoint;

    public ServiceImpl(ServiceConfig config, Environment environment) {
        this.config = config;
        this.environment = environment;
        this.endpoint = new EndpointImpl(config.getEndpoint(), this);
    }

    public ServiceConfig getConfig() {
        return config;
    }

    @Override
    public String getName() {
        return config.getName();
    }

    @Override
    public ServiceConfig.Type.Enum getType() {
        return config.getType();
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public Endpoint getEndpoint() {
        return endpoint;
    }

    @Override
    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
