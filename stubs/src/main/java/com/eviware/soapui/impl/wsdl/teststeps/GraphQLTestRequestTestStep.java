// Stand-in for the host platform's GraphQL request test step: it refers to an operation of a GraphQL API of its project
// and keeps its own request in its config; a run sends the request and fails when it gets no response or an
// assertion fails.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.GraphQLTestRequestConfig;
import com.eviware.soapui.config.GraphQLTestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.support.http.HttpRequestTestStep;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class GraphQLTestRequestTestStep extends WsdlTestStep implements GraphQLTestRequestStepInterface, HttpRequestTestStep {
    private GraphQLTestRequestStepConfig stepConfig;
    private final GraphQLTestRequest testRequest;

    public GraphQLTestRequestTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
        stepConfig = (GraphQLTestRequestStepConfig) typedConfig(GraphQLTestRequestStepConfig.type);
        GraphQLTestRequestConfig requestConfig = stepConfig.getGraphQLRequest() == null
                ? stepConfig.addNewGraphQLRequest() : stepConfig.getGraphQLRequest();
        testRequest = new GraphQLTestRequest(requestConfig, this);
    }

    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (GraphQLTestRequestStepConfig) typedConfig(GraphQLTestRequestStepConfig.type);
        testRequest.resetConfigOnMove(stepConfig.getGraphQLRequest());
    }

    @Override
    public GraphQLTestRequest getTestRequest() {
        return testRequest;
    }

    /**
     * The step's request, whose endpoint follows that of the active environment's service when it is edited.
     */
    @Override
    public GraphQLTestRequest getHttpRequest() {
        return testRequest;
    }

    /**
     * The operation named by the step's config, looked up in its project; null when it is not there.
     */
    public GraphQLOperation getOperation() {
        return getProject().getInterfaceList().stream()
                .filter(iface -> iface instanceof GraphQLService && iface.getName().equals(stepConfig.getService()))
                .map(iface -> ((GraphQLService) iface).getOperationByName(stepConfig.getOperationGroup()))
                .filter(group -> group != null)
                .map(group -> group.getOperationByName(stepConfig.getOperation()))
                .filter(operation -> operation != null)
                .findFirst().orElse(null);
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        try {
            Submit submit = testRequest.submit(context, false);
            if (submit.getStatus() == Submit.Status.ERROR) {
                result.setError(submit.getError());
                result.addMessage(String.valueOf(submit.getError().getMessage()));
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
            } else if (submit.getStatus() == Submit.Status.CANCELED) {
                result.setStatus(TestStepResult.TestStepStatus.CANCELED);
            } else {
                testRequest.applyAssertionsTo(result);
            }
        } catch (Exception e) {
            result.setError(e);
            result.addMessage(e.getMessage());
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        }
        result.stopTimer();
        return result;
    }

    @Override
    public void release() {
        testRequest.release();
        super.release();
    }
}
