// Stand-in for the host platform's request received by a virtual REST operation: method, path, query, headers
// and body, and the servlet request it came as when a virtual service's servlet container received it.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.impl.support.AbstractMockRequest;
import com.eviware.soapui.support.types.StringToStringsMap;

import jakarta.servlet.http.HttpServletRequest;

public class RestMockRequest extends AbstractMockRequest {
    private final String method;
    private final String path;
    private final String queryString;
    private final StringToStringsMap requestHeaders;
    private final String requestContent;
    private HttpServletRequest httpRequest;

    public RestMockRequest(String method, String path, String queryString, StringToStringsMap requestHeaders,
                           String requestContent) {
        this.method = method;
        this.path = path;
        this.queryString = queryString;
        this.requestHeaders = requestHeaders;
        this.requestContent = requestContent;
    }

    /**
     * A request that a servlet container received; its body is read by the caller.
     */
    public RestMockRequest(HttpServletRequest httpRequest, String requestContent) {
        this(httpRequest.getMethod(), httpRequest.getRequestURI(), httpRequest.getQueryString(),
                headersOf(httpRequest), requestContent);
        this.httpRequest = httpRequest;
    }

    private static StringToStringsMap headersOf(HttpServletRequest httpRequest) {
        StringToStringsMap headers = new StringToStringsMap();
        for (String name : java.util.Collections.list(httpRequest.getHeaderNames())) {
            for (String value : java.util.Collections.list(httpRequest.getHeaders(name))) {
                headers.add(name, value);
            }
        }
        return headers;
    }

    /**
     * The servlet request; null for a request that the REST VirtResponse step's own listener received.
     */
    @Override
    public HttpServletRequest getHttpRequest() {
        return httpRequest;
    }

    /**
     * The live backend the request is routed to; the build has no virtual-service runtime that routes, so none.
     */
    public java.util.Optional<java.net.URI> getRoutingConfiguration() {
        return java.util.Optional.empty();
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
