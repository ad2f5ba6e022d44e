// Stand-in for the host platform's client that sends a virtual service's request on to the live backend.
package com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live;

import com.eviware.soapui.impl.rest.mock.RestMockRequest;

import java.net.http.HttpResponse;

public interface RouteToLiveClient {
    HttpResponse<String> send(RestMockRequest request);
}
