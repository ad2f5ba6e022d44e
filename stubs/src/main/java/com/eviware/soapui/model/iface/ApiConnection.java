// Stand-in for the host platform's connection to an API operation: a request or test step with an endpoint.
package com.eviware.soapui.model.iface;

public interface ApiConnection {
    Operation getOperation();

    String getEndpoint();

    void setEndpoint(String endpoint);
}
