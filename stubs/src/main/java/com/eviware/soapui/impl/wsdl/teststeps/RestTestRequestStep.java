// Stand-in for the host platform's REST request test step: it refers to a method of a REST service of its project.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.support.http.HttpRequestTestStep;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class RestTestRequestStep extends WsdlTestStep implements OperationTestStep, SamplerTestStep, HttpRequestTestStep {
    private RestTestRequest testRequest;

    public RestTestRequestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
        addStepProperty("Request", () -> getTestRequest() == null ? null : getTestRequest().getRequestContent(),
                value -> {
                    if (getTestRequest() != null) {
                        getTestRequest().setRequestContent(value);
                    }
                });
        addStepProperty("Response", () -> getTestRequest() == null || getTestRequest().getResponse() == null ? null
                : getTestRequest().getResponse().getContentAsString(), null);
    }

    /**
     * The step's request, kept in the step's config; null while the step's method is not in its project. A request
     * without an endpoint of its own goes to the step's endpoint, or else to the first of its service.
     */
    public RestTestRequest getTestRequest() {
        RestMethod method = getRestMethod();
        if (testRequest == null && method != null) {
            RestRequestStepConfig stepConfig = getRequestStepConfig();
            RestRequestConfig requestConfig = stepConfig.getRestRequest();
            if (requestConfig == null) {
                requestConfig = stepConfig.addNewRestRequest();
                if (method.getRequestCount() > 0) {
                    RestRequest source = method.getRequestAt(0);
                    requestConfig.setMediaType(source.getMediaType());
                    if (source.getRequestContent() != null) {
                        CompressedStringSupport.setString(requestConfig.addNewRequest(), source.getRequestContent());
                    }
                }
            }
            if (requestConfig.getEndpoint() == null) {
                requestConfig.setEndpoint(stepConfig.getEndpoint() != null ? stepConfig.getEndpoint()
                        : method.getInterface().getEndpoints().length > 0 ? method.getInterface().getEndpoints()[0]
                        : null);
            }
            testRequest = new RestTestRequest(method, requestConfig, this);
        }
        return testRequest;
    }

    /**
     * The step's request, whose endpoint follows that of the active environment's service when it is edited.
     */
    @Override
    public RestTestRequest getHttpRequest() {
        return getTestRequest();
    }

    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        if (testRequest != null) {
            testRequest.resetConfigOnMove(getRequestStepConfig().getRestRequest());
        }
    }

    @Override
    public RestMethod getOperation() {
        return getRestMethod();
    }

    @Override
    public AbstractRestService getInterface() {
        return getRestMethod() == null ? null : getRestMethod().getInterface();
    }

    /**
     * The step's settings: its restRequest element, or its config element as the step factory writes it.
     */
    public RestRequestStepConfig getRequestStepConfig() {
        if (getConfig().getRestRequest() == null && getConfig().getConfig() != null) {
            return (RestRequestStepConfig) typedConfig(RestRequestStepConfig.type);
        }
        return getConfig().getRestRequest();
    }

    /**
     * The method named by the step's config, looked up in its project; null when it is not there.
     */
    public RestMethod getRestMethod() {
        RestRequestStepConfig request = getRequestStepConfig();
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

    /**
     * Sends the step's request and waits for its response, which the step's assertions check: the step fails when the
     * request can't be sent or an assertion fails.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        RestTestRequest request = getTestRequest();
        RestRequestStepResult result = new RestRequestStepResult(this, request);
        result.startTimer();
        try {
            if (request == null) {
                throw new IllegalStateException("The REST method of [" + getName() + "] is not in its project");
            }
            Submit submit = request.submit(context, false);
            result.stopTimer();
            if (submit.getStatus() == Submit.Status.ERROR) {
                throw submit.getError();
            }
            result.setResponse(request.getResponse());
            request.applyAssertionsTo(result);
        } catch (Exception e) {
            result.stopTimer();
            result.setError(e);
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.addMessage(e.getMessage());
        }
        return result;
    }
}
