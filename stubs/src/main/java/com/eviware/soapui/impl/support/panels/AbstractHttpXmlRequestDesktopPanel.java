// Stand-in for the host platform's editor of an HTTP request with message editors; here only the document of the
// request's body, which the Form view reads its request from.
package com.eviware.soapui.impl.support.panels;

import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

public abstract class AbstractHttpXmlRequestDesktopPanel {
    /**
     * The body of a request, with its media type.
     */
    public static class HttpRequestDocument extends DefaultXmlDocument {
        private final HttpRequestInterface<?> request;

        public HttpRequestDocument(HttpRequestInterface<?> request) {
            this.request = request;
        }

        public HttpRequestInterface<?> getRequest() {
            return request;
        }
    }
}
