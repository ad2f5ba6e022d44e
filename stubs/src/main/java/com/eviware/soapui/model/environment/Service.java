// Stand-in for the host platform's service of an environment: an API name and type with its endpoint.
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;

public interface Service {
    String getName();

    ServiceConfig.Type.Enum getType();

    Environment getEnvironment();

    Endpoint getEndpoint();

    void setEndpoint(Endpoint endpoint);
}
