// Stand-in for the host platform's pool of clients to live backends.
package com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live;

import java.net.URI;
import java.util.Optional;

public interface RouteToLiveClientPool {
    /**
     * A client to the backend; empty when none can be had.
     */
    Optional<RouteToLiveClient> lease(URI liveEndpoint);
}
