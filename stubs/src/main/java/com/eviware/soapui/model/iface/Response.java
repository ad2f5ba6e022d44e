// Stand-in for the host platform's response of a request.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.support.types.StringToStringsMap;

public interface Response {
    String getContentAsString();

    default String getContentType() {
        return null;
    }

    default StringToStringsMap getResponseHeaders() {
        return new StringToStringsMap();
    }

    /**
     * Milliseconds from sending the request to the end of the response.
     */
    default long getTimeTaken() {
        return 0;
    }

    /**
     * The request as it was sent: the request line, headers and body.
     */
    default String getRequestContent() {
        return null;
    }
}
