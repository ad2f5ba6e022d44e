// Stand-in for the host platform's factory of REST request steps: the config of a step for a REST method.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;

public class RestRequestStepFactory {
    public static final String RESTREQUEST_TYPE = "restrequest";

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
