// Stand-in for the host platform's request received by a virtual REST operation: method, path, query, headers
// and body.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.support.types.StringToStringsMap;

public class RestMockRequest implements MockRequest {
    private final String method;
    private final String path;
    private final String queryString;
    private final StringToStringsMap requestHeaders;
    private final String requestContent;

    public RestMockRequest(String method, String path, String queryString, StringToStringsMap requestHeaders,
                           String requestContent) {
        this.method = method;
        this.path = path;
        this.queryString = queryString;
        this.requestHeaders = requestHeaders;
        this.requestContent = requestContent;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    /**
     * The query of the request's URI without the "?"; null when it has none.
     */
    public String getQueryString() {
        return queryString;
    }

    @Override
    public String getRequestContent() {
        return requestContent;
    }

    @Override
    public StringToStringsMap getRequestHeaders() {
        return requestHeaders;
    }
}
