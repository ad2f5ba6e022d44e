// Stand-in for the host platform's response to an HTTP request.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.model.iface.Response;

public interface HttpResponse extends Response {
    default int getStatusCode() {
        return 0;
    }

    /**
     * The status line as received, e.g. "HTTP/1.1 200 OK".
     */
    default String getStatusLine() {
        return null;
    }

    /**
     * The headers as "name: value" lines.
     */
    default String getHeaderLines() {
        StringBuilder lines = new StringBuilder();
        getResponseHeaders().forEach((name, values) -> values.forEach(
                value -> lines.append(name).append(": ").append(value).append('\n')));
        return lines.toString();
    }
}
