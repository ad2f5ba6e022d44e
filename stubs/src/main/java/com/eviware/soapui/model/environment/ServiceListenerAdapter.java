// Stand-in for the host platform's service listener that does nothing until a subclass says otherwise.
package com.eviware.soapui.model.environment;

public class ServiceListenerAdapter implements ServiceListener {
    @Override
    public void serviceAdded() {
    }

    @Override
    public void serviceRemoved() {
    }

    @Override
    public void endpointDataChanged(Endpoint endpoint) {
    }
}
