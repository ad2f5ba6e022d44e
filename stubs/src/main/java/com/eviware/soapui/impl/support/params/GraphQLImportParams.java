// Stand-in for the host platform's GraphQL import parameters: the endpoint the service calls.
package com.eviware.soapui.impl.support.params;

public class GraphQLImportParams extends DefinitionImportParams<GraphQLImportParams> {
    private String endpoint;

    public GraphQLImportParams(String url) {
        super(url);
    }

    public GraphQLImportParams withEndpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
