// Stand-in for the host platform's API Connection step in its REST view: a REST request of a method of the project,
// kept in the step's config and sent to the step's endpoint; the step's assertions check its responses.
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RestMultiConfigurationTestStep extends ProMultiConfigurationTestStep {
    private RestTestRequest httpRequest;

    public RestMultiConfigurationTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
    }

    /**
     * The step's request, kept in its config, of the REST method its config names; it is sent to the step's
     * endpoint.
     */
    public RestTestRequest getHttpRequest() {
        if (httpRequest == null) {
            RestRequestStepConfig stepConfig = getRestRequestStepConfig();
            RestRequestConfig requestConfig = stepConfig.getRestRequest() == null ? stepConfig.addNewRestRequest()
                    : stepConfig.getRestRequest();
            httpRequest = new RestTestRequest(findMethod(stepConfig), requestConfig, this) {
                @Override
                public String getEndpoint() {
                    return RestMultiConfigurationTestStep.this.getEndpoint();
                }

                @Override
                public void setEndpoint(String endpoint) {
                    RestMultiConfigurationTestStep.this.setEndpoint(endpoint);
                }
            };
        }
        return httpRequest;
    }

    /**
     * The request takes the moved config's request.
     */
    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        if (httpRequest != null) {
            httpRequest.resetConfigOnMove(getRestRequestStepConfig().getRestRequest());
        }
    }

    /**
     * Points the step at another REST method of the project; its request keeps its body and parameters.
     */
    public void linkMethod(RestMethod method) {
        RestRequestStepConfig stepConfig = getRestRequestStepConfig();
        stepConfig.setService(method.getInterface().getName());
        stepConfig.setResourcePath(method.getResource().getPath());
        stepConfig.setMethodName(method.getName());
        httpRequest = null;
    }

    @Override
    public RestTestRequest getTestRequest() {
        return getHttpRequest();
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

    public RestParamsPropertyHolder getParamsHolder() {
        return getHttpRequest().getParams();
    }

    /**
     * The full path of the method's resource, e.g. "/pets/{petId}"; empty while the method is gone.
     */
    public String getResourceRepresentation() {
        return getOperation() == null ? "" : getOperation().getResource().getFullPath();
    }

    /**
     * The request's parameters that have a value, as a query, e.g. "limit=10&status=sold".
     */
    public String getParametersRepresentation() {
        return getParamsHolder().getPropertyList().stream()
                .filter(param -> param.getValue() != null && !param.getValue().isEmpty())
                .map(param -> param.getName() + "=" + param.getValue())
                .collect(Collectors.joining("&"));
    }

    @Override
    public String getMessageContent() {
        return getHttpRequest().getRequestContent();
    }

    @Override
    public void setMessageContent(String content) {
        getHttpRequest().setRequestContent(content);
    }

    /**
     * Sends the request and waits for its response; an error, a cancel or a failed assertion fails the step.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        return runSubmit((SubmitContext) context, submit -> getHttpRequest().getAssertionStatus());
    }
}
