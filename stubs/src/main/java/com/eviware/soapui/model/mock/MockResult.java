// Stand-in for the host platform's result of one request to a virtual service.
package com.eviware.soapui.model.mock;

public interface MockResult<Request extends MockRequest, Response extends MockResponse> {
    Request getMockRequest();
}
