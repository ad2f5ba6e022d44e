// Stand-in for the host platform's result of one request to a virtual REST operation: the request and the
// response sent back with its headers.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.types.StringToStringsMap;

public class RestMockResult implements MockResult<RestMockRequest, RestMockResponse> {
    private final RestMockRequest mockRequest;
    private final RestMockResponse mockResponse;
    private final StringToStringsMap responseHeaders;

    public RestMockResult(RestMockRequest mockRequest, RestMockResponse mockResponse,
                          StringToStringsMap responseHeaders) {
        this.mockRequest = mockRequest;
        this.mockResponse = mockResponse;
        this.responseHeaders = responseHeaders;
    }

    @Override
    public RestMockRequest getMockRequest() {
        return mockRequest;
    }

    public RestMockResponse getMockResponse() {
        return mockResponse;
    }

    /**
     * The headers as sent, in a map of the result's own.
     */
    public StringToStringsMap getResponseHeaders() {
        return responseHeaders;
    }
}
