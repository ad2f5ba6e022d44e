// Stand-in for the host platform's factory of GraphQL query steps: the config of a step named for a GraphQL request.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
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

    public TestStepConfig createConfig(GraphQLRequest request, String name) {
        return WsdlTestRequestStepFactory.createStepConfig(type, name);
    }
}
