// Stand-in for the host platform's factory of SOAP request steps: the config of a step that calls a SOAP operation
// with a copy of a request or a new one.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;

public class WsdlTestRequestStepFactory {
    public static final String REQUEST_TYPE = "request";

    public static TestStepConfig createConfig(WsdlRequest request, String name) {
        return createConfig(request.getOperation(), request.getConfig(), name);
    }

    /**
     * A step with a new request of the operation: its request envelope, sent to the interface's first endpoint.
     */
    public static TestStepConfig createConfig(WsdlOperation operation, String name) {
        WsdlRequestConfig requestConfig = WsdlRequestConfig.Factory.newInstance();
        CompressedStringSupport.setString(requestConfig.addNewRequest(), operation.createRequest(true));
        if (operation.getInterface().getEndpoints().length > 0) {
            requestConfig.setEndpoint(operation.getInterface().getEndpoints()[0]);
        }
        return createConfig(operation, requestConfig, name);
    }

    private static TestStepConfig createConfig(WsdlOperation operation, WsdlRequestConfig sourceRequest, String name) {
        TestStepConfig testStepConfig = createStepConfig(REQUEST_TYPE, name);
        RequestStepConfig requestStepConfig = (RequestStepConfig) testStepConfig.addNewConfig()
                .changeType(RequestStepConfig.type);
        requestStepConfig.setInterface(operation.getInterface().getName());
        requestStepConfig.setOperation(operation.getName());
        WsdlRequestConfig requestConfig = requestStepConfig.addNewRequest();
        requestConfig.set(sourceRequest.copy());
        requestConfig.setName(name);
        return testStepConfig;
    }

    /**
     * The config of a step of the type with the name; the request steps of the other protocols share it.
     */
    public static TestStepConfig createStepConfig(String type, String name) {
        TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
        testStepConfig.setType(type);
        testStepConfig.setName(name);
        return testStepConfig;
    }
}
