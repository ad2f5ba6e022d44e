// Stand-in for the host platform's SOAP request test step: it refers to an operation of a SOAP interface of its
// project, keeps its own request in its config and sends it when it runs.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.http.HttpRequestTestStep;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.SamplerTestStep;

public class WsdlTestRequestStep extends WsdlTestStep implements SamplerTestStep, HttpRequestTestStep {
    private RequestStepConfig requestStepConfig;
    private WsdlTestRequest testRequest;

    public WsdlTestRequestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
        requestStepConfig = (RequestStepConfig) typedConfig(RequestStepConfig.type);
    }

    /**
     * The step's request; null while the step's operation is not in its project.
     */
    public WsdlTestRequest getTestRequest() {
        WsdlOperation operation = getOperation();
        if (testRequest == null && operation != null) {
            if (requestStepConfig.getRequest() == null) {
                requestStepConfig.addNewRequest().setName(getName());
            }
            testRequest = new WsdlTestRequest(operation, requestStepConfig.getRequest(), this);
        }
        return testRequest;
    }

    /**
     * The step's request, whose endpoint follows that of the active environment's service when it is edited.
     */
    @Override
    public WsdlTestRequest getHttpRequest() {
        return getTestRequest();
    }

    /**
     * The request keeps the moved config's request.
     */
    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        requestStepConfig = (RequestStepConfig) typedConfig(RequestStepConfig.type);
        if (testRequest != null) {
            testRequest.resetConfigOnMove(requestStepConfig.getRequest());
        }
    }

    /**
     * The operation named by the step's config, looked up in its project; null when it is not there.
     */
    public WsdlOperation getOperation() {
        return WsdlInterface.findOperation(getProject(), requestStepConfig.getInterface(), requestStepConfig.getOperation());
    }

    public void setOperation(WsdlOperation operation) {
        requestStepConfig.setInterface(operation.getInterface().getName());
        requestStepConfig.setOperation(operation.getName());
    }

    /**
     * Sends the request; the step fails when it cannot be sent or an assertion of it fails.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestRequest request = getTestRequest();
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        try {
            if (request == null) {
                throw new IllegalStateException("The SOAP operation of [" + getName() + "] is not in its project");
            }
            Submit submit = request.submit(new WsdlSubmitContext(request), false);
            if (submit.getStatus() == Submit.Status.ERROR) {
                throw submit.getError();
            }
            request.applyAssertionsTo(result);
        } catch (Exception e) {
            result.setError(e);
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.addMessage(e.getMessage());
        } finally {
            result.stopTimer();
        }
        return result;
    }

    @Override
    public WsdlInterface getInterface() {
        return getOperation() == null ? null : getOperation().getInterface();
    }
}
