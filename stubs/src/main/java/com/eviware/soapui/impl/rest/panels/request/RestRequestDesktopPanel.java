// Stand-in for the host platform's editor of a REST request: HTTP method, endpoint, the request's "HTTP Content"
// view (parameters and body) and the response.
package com.eviware.soapui.impl.rest.panels.request;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;

public class RestRequestDesktopPanel extends AbstractHttpXmlRequestDesktopPanel<RestRequestInterface, RestRequestInterface> {
    public RestRequestDesktopPanel(RestRequest request) {
        super(request, request);
    }

    @Override
    protected String getHelpUrl() {
        return "/soapui/rest/index.html";
    }
}
