// Stand-in for the host platform's action that adds a GraphQL request to a test case as a GraphQL query or mutation
// step that calls the request's operation.
package com.eviware.soapui.impl.graphql.actions;

import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLMutationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLQueryTestStepFactory;

public class AddGraphQLRequestToTestCaseAction extends AbstractAddToTestCaseAction<GraphQLRequest<?>> {
    public AddGraphQLRequestToTestCaseAction() {
        super("Add to Test Case", "Adds this request to a test case");
    }

    @Override
    public void perform(GraphQLRequest<?> request, Object param) {
        WsdlTestCase testCase = getTargetTestCase(request.getProject());
        if (testCase != null) {
            addRequest(testCase, request);
        }
    }

    /**
     * Adds a step named after the operation and request at the end of the test case.
     */
    public WsdlTestStep addRequest(WsdlTestCase testCase, GraphQLRequest<?> request) {
        GraphQLQueryTestStepFactory factory = GraphQLUtils.isQuery(request) ? new GraphQLQueryTestStepFactory()
                : new GraphQLMutationTestStepFactory();
        return testCase.addTestStep(factory.createConfig(request, request.getOperation().getName() + " " + request.getName()));
    }
}
