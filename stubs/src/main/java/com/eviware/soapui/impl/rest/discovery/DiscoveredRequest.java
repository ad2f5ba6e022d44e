// Stand-in for the host platform's recorded HTTP transaction: the request a client sent through the recording proxy and
// the answer it got.
package com.eviware.soapui.impl.rest.discovery;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class DiscoveredRequest {
    private final String method;
    private final URI uri;
    private final Map<String, List<String>> requestHeaders;
    private final byte[] requestContent;
    private final int statusCode;
    private final Map<String, List<String>> responseHeaders;
    private final byte[] responseContent;
    private boolean selected = true;

    public DiscoveredRequest(String method, URI uri, Map<String, List<String>> requestHeaders, byte[] requestContent,
                             int statusCode, Map<String, List<String>> responseHeaders, byte[] responseContent) {
        this.method = method;
        this.uri = uri;
        this.requestHeaders = requestHeaders;
        this.requestContent = requestContent;
        this.statusCode = statusCode;
        this.responseHeaders = responseHeaders;
        this.responseContent = responseContent;
    }

    public String getMethod() {
        return method;
    }

    public URI getUri() {
        return uri;
    }

    /**
     * Scheme, host and port, such as "http://localhost:8080".
     */
    public String getEndpoint() {
        return uri.getScheme() + "://" + uri.getRawAuthority();
    }

    public String getRequestContent() {
        return new String(requestContent, StandardCharsets.UTF_8);
    }

    public Map<String, List<String>> getRequestHeaders() {
        return requestHeaders;
    }

    public String getRequestMediaType() {
        return header(requestHeaders, "Content-Type");
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public String getResponseContent() {
        return new String(responseContent, StandardCharsets.UTF_8);
    }

    public String getResponseMediaType() {
        return header(responseHeaders, "Content-Type");
    }

    /**
     * Whether the transaction goes into what is generated from the recording.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private static String header(Map<String, List<String>> headers, String name) {
        return headers.entrySet().stream().filter(entry -> entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty())
                .map(entry -> entry.getValue().get(0)).findFirst().orElse(null);
    }
}
