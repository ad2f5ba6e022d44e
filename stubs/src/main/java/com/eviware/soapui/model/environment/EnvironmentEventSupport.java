// Stand-in for the host platform's environments that tell listeners about service and endpoint changes.
package com.eviware.soapui.model.environment;

public interface EnvironmentEventSupport {
    void addServiceListener(ServiceListener listener);

    void removeServiceListener(ServiceListener listener);

    void fireEndpointDataChanged(Endpoint endpoint);
}
