// Stand-in for the host platform's factory of REST request steps: the config of a step for a REST method, and the
// steps built from it.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class RestRequestStepFactory extends WsdlTestStepFactory {
    public static final String RESTREQUEST_TYPE = "restrequest";

    public RestRequestStepFactory() {
        super(RESTREQUEST_TYPE, "REST Request", "Sends a request to a REST method", "/rest_request_step.svg", 1);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new RestTestRequestStep(testCase, config);
    }

    /**
     * None: a new step needs its method, which the add-step dialog picks.
     */
    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        return null;
    }

    @Override
    public boolean canCreate() {
        return true;
    }

    /**
     * A step that names the method's service, resource path and method, with a new request of the step's name.
     */
    public static TestStepConfig createConfig(RestMethod method, String name) {
        return createConfig(method, null, name);
    }

    /**
     * A step for the request's method, with a copy of the request under the step's name.
     */
    public static TestStepConfig createConfig(RestRequest request, String name) {
        return createConfig(request.getRestMethod(), request.getConfig(), name);
    }

    private static TestStepConfig createConfig(RestMethod method, RestRequestConfig sourceRequest, String name) {
        RestRequestStepConfig requestStepConfig = RestRequestStepConfig.Factory.newInstance();
        requestStepConfig.setService(method.getResource().getService().getName());
        requestStepConfig.setResourcePath(method.getResource().getPath());
        requestStepConfig.setMethodName(method.getName());
        RestRequestConfig requestConfig = requestStepConfig.addNewRestRequest();
        if (sourceRequest != null) {
            requestConfig.set(sourceRequest);
        } else {
            CompressedStringSupport.setString(requestConfig.addNewRequest(), "");
        }
        requestConfig.setName(name);

        TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
        testStepConfig.setType(RESTREQUEST_TYPE);
        testStepConfig.setName(name);
        testStepConfig.setConfig(requestStepConfig);
        return testStepConfig;
    }
}
