// Stand-in for the host platform's factory of GraphQL query steps: the config of a step that calls a GraphQL request's
// operation, with a copy of the request.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.GraphQLTestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequest;

public class GraphQLQueryTestStepFactory {
    public static final String GRAPHQL_QUERY_TYPE = "graphqlQuery";

    private final String type;

    public GraphQLQueryTestStepFactory() {
        this(GRAPHQL_QUERY_TYPE);
    }

    protected GraphQLQueryTestStepFactory(String type) {
        this.type = type;
    }

    public TestStepConfig createConfig(GraphQLRequest<?> request, String name) {
        GraphQLOperation operation = request.getOperation();
        GraphQLTestRequestStepConfig stepConfig = GraphQLTestRequestStepConfig.Factory.newInstance();
        stepConfig.setService(operation.getInterface().getName());
        stepConfig.setOperationGroup(operation.getOperationGroup().getName());
        stepConfig.setOperation(operation.getName());
        stepConfig.addNewGraphQLRequest().set(request.getConfig());
        stepConfig.getGraphQLRequest().setName(name);
        TestStepConfig testStepConfig = WsdlTestRequestStepFactory.createStepConfig(type, name);
        testStepConfig.setConfig(stepConfig);
        return testStepConfig;
    }
}
