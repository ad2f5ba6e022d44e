// Stand-in for the host platform's headers model of the REST VirtResponse step: the headers of its response.
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspectorModel;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.beans.PropertyChangeListener;

public class RestMockResponseHeadersModel implements HttpHeadersInspectorModel {
    private final RestMockResponseTestStep testStep;

    public RestMockResponseHeadersModel(RestMockResponseTestStep testStep) {
        this.testStep = testStep;
    }

    @Override
    public StringToStringsMap getHeaders() {
        return testStep.getResponseHeaders();
    }

    @Override
    public void setHeaders(StringToStringsMap headers) {
        testStep.setResponseHeaders(headers);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        testStep.getMockResponse().addPropertyChangeListener(RestMockResponse.HEADERS_PROPERTY, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        testStep.getMockResponse().removePropertyChangeListener(RestMockResponse.HEADERS_PROPERTY, listener);
    }
}
