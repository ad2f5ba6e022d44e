// Stand-in for the host platform's result of a REST request step run: the request sent and the response received.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.support.types.StringToStringMap;

public class RestRequestStepResult extends WsdlTestStepResult implements MessageExchange {
    private final RestTestRequest request;
    private HttpResponse response;

    public RestRequestStepResult(RestTestRequestStep testStep, RestTestRequest request) {
        super(testStep);
        this.request = request;
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }

    @Override
    public ModelItem getModelItem() {
        return getTestStep();
    }

    /**
     * The request as it was sent, else its body.
     */
    @Override
    public String getRequestContent() {
        return response != null && response.getRequestContent() != null ? response.getRequestContent()
                : request == null ? null : request.getRequestContent();
    }

    @Override
    public String getResponseContent() {
        return response == null ? null : response.getContentAsString();
    }

    @Override
    public boolean hasResponse() {
        return response != null;
    }

    /**
     * The endpoint, method and status line of the exchange; null when no request was sent.
     */
    @Override
    public StringToStringMap getProperties() {
        if (request == null) {
            return null;
        }
        StringToStringMap properties = new StringToStringMap();
        properties.put("Endpoint", request.getEndpoint());
        properties.put("Method", request.getHttpMethodName());
        if (response != null) {
            properties.put("Status", response.getStatusLine());
        }
        return properties;
    }

    @Override
    public long getTimestamp() {
        return getTimeStamp();
    }
}
