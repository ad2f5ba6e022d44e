// Stand-in for the host platform's operation of a SOAP virtual service: the WSDL operation it answers and its
// responses, the default one first in line.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterDispatcherContext;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRuleEngine;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.support.ModelSupport;

import java.util.ArrayList;
import java.util.List;

public class WsdlMockOperation extends AbstractWsdlModelItem<MockOperationConfig>
        implements MockOperation<WsdlMockRequest, WsdlMockResponse> {
    private final WsdlMockService mockService;
    private final List<WsdlMockResponse> responses = new ArrayList<>();

    public WsdlMockOperation(WsdlMockService mockService, MockOperationConfig config) {
        super(config, mockService, "/mockOperation.svg");
        this.mockService = mockService;
        for (MockResponseConfig responseConfig : config.getResponseList()) {
            responses.add(createResponse(responseConfig));
        }
    }

    protected WsdlMockResponse createResponse(MockResponseConfig responseConfig) {
        return new WsdlMockResponse(this, responseConfig);
    }

    @Override
    public WsdlOperation getOperation() {
        return WsdlInterface.findOperation(mockService.getProject(), getConfig().getInterface(),
                getConfig().getOperation());
    }

    public void setOperation(WsdlOperation operation) {
        getConfig().setInterface(operation.getInterface().getName());
        getConfig().setOperation(operation.getName());
    }

    @Override
    public WsdlMockService getMockService() {
        return mockService;
    }

    @Override
    public List<WsdlMockResponse> getMockResponses() {
        return responses;
    }

    @Override
    public WsdlMockResponse getMockResponseByName(String name) {
        return ModelSupport.findModelItemByName(responses, name);
    }

    @Override
    public String getDefaultResponse() {
        return getConfig().getDefaultResponse();
    }

    /**
     * The response a request gets: the default one, or the first when no default is named.
     */
    public WsdlMockResponse dispatchResponse() {
        // Unlike SoapUI, where a mock operation hands each request to its dispatch style
        // (sequence, random, script, XPath and others), this stub ignores the request and always
        // gives the named default response, or else the first one.
        WsdlMockResponse response = getMockResponseByName(getDefaultResponse());
        return response != null || responses.isEmpty() ? response : responses.get(0);
    }

    /**
     * A SOAP operation has no parameter dispatch.
     */
    @Override
    public ParameterRuleEngine getParameterRuleEngine(ParameterDispatcherContext dispatcherContext) {
        return null;
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return responses;
    }
}
