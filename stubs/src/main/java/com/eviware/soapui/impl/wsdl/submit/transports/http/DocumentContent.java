// Stand-in for the host platform's content of a message document: its text and its media type.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

public class DocumentContent {
    private final String contentType;
    private final String contentAsString;

    public DocumentContent(String contentType, String contentAsString) {
        this.contentType = contentType;
        this.contentAsString = contentAsString;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentAsString() {
        return contentAsString;
    }
}
