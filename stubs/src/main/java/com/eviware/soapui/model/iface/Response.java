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
     * The files that came with the response; none unless the response type keeps them.
     */
    default Attachment[] getAttachments() {
        return new Attachment[0];
    }

    /**
     * The length of the body in bytes.
     */
    default long getContentLength() {
        String content = getContentAsString();
        return content == null ? 0 : content.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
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
