// Stand-in for the host platform's REST request test step: it refers to a method of a REST service of its project.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.OperationTestStep;

public class RestTestRequestStep extends WsdlTestStep implements OperationTestStep {
    private RestTestRequest testRequest;

    public RestTestRequestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }

    /**
     * The step's request, kept in the step's config; null while the step's method is not in its project.
     */
    public RestTestRequest getTestRequest() {
        RestMethod method = getRestMethod();
        if (testRequest == null && method != null) {
            RestRequestStepConfig stepConfig = getConfig().getRestRequest();
            RestRequestConfig requestConfig = stepConfig.getRestRequest();
            if (requestConfig == null) {
                requestConfig = stepConfig.addNewRestRequest();
                requestConfig.setEndpoint(stepConfig.getEndpoint() != null ? stepConfig.getEndpoint()
                        : method.getInterface().getEndpoints().length > 0 ? method.getInterface().getEndpoints()[0]
                        : null);
                if (method.getRequestCount() > 0) {
                    RestRequest source = method.getRequestAt(0);
                    requestConfig.setMediaType(source.getMediaType());
                    if (source.getRequestContent() != null) {
                        CompressedStringSupport.setString(requestConfig.addNewRequest(), source.getRequestContent());
                    }
                }
            }
            testRequest = new RestTestRequest(method, requestConfig, this);
        }
        return testRequest;
    }

    @Override
    public RestMethod getOperation() {
        return getRestMethod();
    }

    /**
     * The method named by the step's config, looked up in its project; null when it is not there.
     */
    public RestMethod getRestMethod() {
        RestRequestStepConfig request = getConfig().getRestRequest();
        if (request == null) {
            return null;
        }
        WsdlProject project = (WsdlProject) getParent().getParent().getParent();
        return project.getInterfaceList().stream()
                .filter(iface -> iface instanceof AbstractRestService && iface.getName().equals(request.getService()))
                .flatMap(service -> ((AbstractRestService) service).getResourceList().stream())
                .filter(resource -> resource.getPath().equals(request.getResourcePath()))
                .flatMap(resource -> resource.getRestMethodList().stream())
                .filter(method -> method.getName().equals(request.getMethodName()))
                .findFirst()
                .orElse(null);
    }
}
