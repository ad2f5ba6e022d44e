// Stand-in for the host platform's factory of GraphQL mutation steps: the config of a step named for a GraphQL request.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

public class GraphQLMutationTestStepFactory extends GraphQLQueryTestStepFactory {
    public static final String GRAPHQL_MUTATION_TYPE = "graphqlMutation";

    public GraphQLMutationTestStepFactory() {
        super(GRAPHQL_MUTATION_TYPE);
    }
}
