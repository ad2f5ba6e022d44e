// Stand-in for the host platform's GraphQL request of a GraphQL test step, kept in the step's config, with the step's
// assertions, which check each response it gets.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.GraphQLTestRequestConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLTestRequestInterface;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;

public class GraphQLTestRequest extends GraphQLRequest<GraphQLTestRequestConfig>
        implements GraphQLTestRequestInterface<GraphQLTestRequestConfig>, StepAssertedRequest {
    private final GraphQLTestRequestTestStep testStep;
    private final RequestStepAssertions assertions;

    public GraphQLTestRequest(GraphQLTestRequestConfig config, GraphQLTestRequestTestStep testStep) {
        super(config, testStep);
        this.testStep = testStep;
        assertions = new RequestStepAssertions(testStep, this, STATUS_PROPERTY);
    }

    /**
     * The operation of the API that the step calls; null when it is not in the project.
     */
    @Override
    public GraphQLOperation getOperation() {
        return testStep.getOperation();
    }

    @Override
    public ModelItem getModelItem() {
        return testStep;
    }

    @Override
    public GraphQLTestRequestTestStep getTestStep() {
        return testStep;
    }

    @Override
    public WsdlTestCase getTestCase() {
        return testStep.getTestCase();
    }

    @Override
    public WsdlMessageAssertion.AssertionStatus getAssertionStatus() {
        return StepAssertedRequest.super.getAssertionStatus();
    }

    @Override
    public RequestStepAssertions getStepAssertions() {
        return assertions;
    }
}
