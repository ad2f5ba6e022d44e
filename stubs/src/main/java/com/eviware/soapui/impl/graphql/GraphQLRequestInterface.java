// Stand-in for the host platform's contract of GraphQL requests (of an API, or of a test step): query, variables,
// method and headers, sent over HTTP.
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLBaseRequestConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.model.ModelItem;

public interface GraphQLRequestInterface<T extends GraphQLBaseRequestConfig> extends AbstractHttpRequestInterface<T> {
    String QUERY_PROPERTY = "query";
    String VARIABLES_PROPERTY = "variables";
    String METHOD_PROPERTY = "method";

    RestRequestInterface.HttpMethod getMethod();

    void setMethod(RestRequestInterface.HttpMethod method);

    String getQuery();

    void setQuery(String query);

    String getVariables();

    void setVariables(String variables);

    /**
     * The model item whose editor shows the request: the request itself, or its test step.
     */
    ModelItem getModelItem();
}
