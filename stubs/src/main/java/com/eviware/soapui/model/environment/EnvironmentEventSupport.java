// Stand-in for the host platform's environments that tell listeners about service and endpoint changes.
package com.eviware.soapui.model.environment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class EnvironmentEventSupport {
    private final List<ServiceListener> listeners = new CopyOnWriteArrayList<>();

    public void addServiceListener(ServiceListener listener) {
        listeners.add(listener);
    }

    public void removeServiceListener(ServiceListener listener) {
        listeners.remove(listener);
    }

    public void fireEndpointDataChanged(Endpoint endpoint) {
        listeners.forEach(listener -> listener.endpointDataChanged(endpoint));
    }

    protected void fireServiceAdded() {
        listeners.forEach(ServiceListener::serviceAdded);
    }

    protected void fireServiceRemoved() {
        listeners.forEach(ServiceListener::serviceRemoved);
    }
}
