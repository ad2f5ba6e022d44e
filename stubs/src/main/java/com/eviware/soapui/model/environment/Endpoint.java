// Stand-in for the host platform's endpoint of a service in an environment.
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.EnvironmentEndpointConfig;

public interface Endpoint {
    Service getService();

    EnvironmentEndpointConfig getConfig();

    String getEndpointString();

    void setEndpointString(String endpointString);
}
