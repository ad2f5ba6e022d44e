// Stand-in for the host platform's request received by a SOAP virtual response: its envelope and headers.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.mock.MockRequest;

import java.util.List;
import java.util.Map;

public class WsdlMockRequest implements MockRequest {
    private final String requestContent;
    private final Map<String, List<String>> requestHeaders;

    public WsdlMockRequest(String requestContent, Map<String, List<String>> requestHeaders) {
        this.requestContent = requestContent;
        this.requestHeaders = requestHeaders;
    }

    @Override
    public String getRequestContent() {
        return requestContent;
    }

    @Override
    public Map<String, List<String>> getRequestHeaders() {
        return requestHeaders;
    }
}
