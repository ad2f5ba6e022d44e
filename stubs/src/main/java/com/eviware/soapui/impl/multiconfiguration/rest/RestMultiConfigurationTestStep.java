// Stand-in for the host platform's API Connection step in its REST view.
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

import java.util.stream.Stream;

public class RestMultiConfigurationTestStep extends ProMultiConfigurationTestStep {
    private RestRequest httpRequest;

    public RestMultiConfigurationTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
    }

    /**
     * The step's request, kept in its config, of the REST method its config names.
     */
    public RestRequest getHttpRequest() {
        if (httpRequest == null) {
            RestRequestStepConfig stepConfig = getRestRequestStepConfig();
            RestRequestConfig requestConfig = stepConfig.getRestRequest() == null ? stepConfig.addNewRestRequest()
                    : stepConfig.getRestRequest();
            httpRequest = new RestRequest(findMethod(stepConfig), requestConfig);
        }
        return httpRequest;
    }

    private RestMethod findMethod(RestRequestStepConfig stepConfig) {
        return getProject().getInterfaceList().stream()
                .filter(api -> api instanceof AbstractRestService && api.getName().equals(stepConfig.getService()))
                .flatMap(api -> ((AbstractRestService) api).getResourceList().stream())
                .flatMap(RestMultiConfigurationTestStep::withChildResources)
                .filter(resource -> resource.getPath().equals(stepConfig.getResourcePath()))
                .flatMap(resource -> resource.getRestMethodList().stream())
                .filter(method -> method.getName().equals(stepConfig.getMethodName()))
                .findFirst().orElse(null);
    }

    private static Stream<RestResource> withChildResources(RestResource resource) {
        return Stream.concat(Stream.of(resource),
                resource.getChildResourceList().stream().flatMap(RestMultiConfigurationTestStep::withChildResources));
    }

    /**
     * The step's REST method; null when it is not in the project.
     */
    @Override
    public RestMethod getOperation() {
        return getHttpRequest().getOperation();
    }

    public RestRequestStepConfig getRestRequestStepConfig() {
        return getStepConfig().getRestRequestStep();
    }
}
