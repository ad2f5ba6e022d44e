// Stand-in for the host platform's contract of an API Connection step as a connection to an API operation, with the
// endpoint kept in its own config.
package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.model.iface.ApiConnection;

public interface MultiConfigurationTestStep extends ApiConnection {
    String getConfigEndpoint();

    void setConfigEndpoint(String endpoint);
}
