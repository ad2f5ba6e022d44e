// Stand-in for the host platform's GraphQL helpers: whether an operation group or request is a query or a mutation,
// and the schema of a request's API.
package com.eviware.soapui.impl.graphql.utils;

import com.eviware.soapui.config.GraphQLOperationGroupEnumConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;

import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;

import org.apache.commons.lang3.StringUtils;

public class GraphQLUtils {
    /**
     * A group without a type counts as a query group, as its icon does.
     */
    public static boolean isQuery(GraphQLOperationGroup operationGroup) {
        GraphQLOperationGroupEnumConfig.Enum type = operationGroup.getConfig().getType();
        return type == null || type == GraphQLOperationGroupEnumConfig.QUERY;
    }

    /**
     * A request whose operation is unknown counts as a query.
     */
    public static boolean isQuery(GraphQLRequest<?> request) {
        GraphQLOperation operation = request.getOperation();
        return operation == null || isQuery(operation.getOperationGroup());
    }

    /**
     * The types of the schema stored with the request's API; null when the API has none or it cannot be read.
     */
    public static TypeDefinitionRegistry getTypeDefinitionRegistry(GraphQLRequestInterface<?> request) {
        GraphQLOperation operation = (GraphQLOperation) request.getOperation();
        String schema = operation == null ? null : operation.getInterface().getSchema();
        if (StringUtils.isBlank(schema)) {
            return null;
        }
        try {
            return new SchemaParser().parse(schema);
        } catch (graphql.GraphQLException e) {
            return null;
        }
    }
}
