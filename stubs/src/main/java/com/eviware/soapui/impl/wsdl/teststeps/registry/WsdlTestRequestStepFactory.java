// Stand-in for the host platform's factory of SOAP request steps: the config of a step named for a SOAP request.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WsdlTestRequestStepFactory {
    public static final String REQUEST_TYPE = "request";

    public static TestStepConfig createConfig(WsdlRequest request, String name) {
        return createStepConfig(REQUEST_TYPE, name);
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
