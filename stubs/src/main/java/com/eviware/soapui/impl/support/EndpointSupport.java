// Stand-in for the host platform's access to the endpoint a request or step keeps itself.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.ApiConnection;

public class EndpointSupport {
    public String getEndpoint(ApiConnection apiConnection) {
        return apiConnection instanceof AbstractHttpRequest<?> request ? request.getConfig().getEndpoint()
                : apiConnection.getEndpoint();
    }

    public void setEndpoint(ApiConnection apiConnection, String endpoint) {
        if (apiConnection instanceof AbstractHttpRequest<?> request) {
            request.getConfig().setEndpoint(endpoint);
        } else {
            apiConnection.setEndpoint(endpoint);
        }
    }
}
