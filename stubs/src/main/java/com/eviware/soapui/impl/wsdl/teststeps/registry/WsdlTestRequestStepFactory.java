// Stand-in for the host platform's factory of SOAP request steps: the config of a step that calls a SOAP request's
// operation with a copy of the request.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WsdlTestRequestStepFactory {
    public static final String REQUEST_TYPE = "request";

    public static TestStepConfig createConfig(WsdlRequest request, String name) {
        TestStepConfig testStepConfig = createStepConfig(REQUEST_TYPE, name);
        RequestStepConfig requestStepConfig = (RequestStepConfig) testStepConfig.addNewConfig()
                .changeType(RequestStepConfig.type);
        requestStepConfig.setInterface(request.getOperation().getInterface().getName());
        requestStepConfig.setOperation(request.getOperation().getName());
        WsdlRequestConfig requestConfig = requestStepConfig.addNewRequest();
        requestConfig.set(request.getConfig().copy());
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
