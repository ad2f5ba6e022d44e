// Stand-in for the host platform's HTTP response with a single-part body, as it was received.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Returns the values it was built with, except the content type, which is the first value of a
 * header named Content-Type in any case, or null when there is none.
 */
public class SinglePartHttpResponse implements HttpResponse {
    private final String statusLine;
    private final int statusCode;
    private final StringToStringsMap headers;
    private final String content;
    private final long timeTaken;
    private final String requestContent;

    public SinglePartHttpResponse(String statusLine, int statusCode, StringToStringsMap headers, String content,
            long timeTaken, String requestContent) {
        this.statusLine = statusLine;
        this.statusCode = statusCode;
        this.headers = headers;
        this.content = content;
        this.timeTaken = timeTaken;
        this.requestContent = requestContent;
    }

    @Override
    public String getContentAsString() {
        return content;
    }

    @Override
    public String getContentType() {
        return headers.entrySet().stream().filter(header -> header.getKey().equalsIgnoreCase("Content-Type"))
                .flatMap(header -> header.getValue().stream()).findFirst().orElse(null);
    }

    @Override
    public StringToStringsMap getResponseHeaders() {
        return headers;
    }

    @Override
    public long getTimeTaken() {
        return timeTaken;
    }

    @Override
    public String getRequestContent() {
        return requestContent;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getStatusLine() {
        return statusLine;
    }
}
