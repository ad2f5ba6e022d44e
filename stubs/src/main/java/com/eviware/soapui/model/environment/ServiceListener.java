// Stand-in for the host platform's listener of an environment's services and endpoints.
package com.eviware.soapui.model.environment;

public interface ServiceListener {
    void serviceAdded();

    void serviceRemoved();

    void endpointDataChanged(Endpoint endpoint);
}
