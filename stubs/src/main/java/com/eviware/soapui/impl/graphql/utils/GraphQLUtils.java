// Stand-in for the host platform's GraphQL helpers: whether an operation group holds queries or mutations.
package com.eviware.soapui.impl.graphql.utils;

import com.eviware.soapui.config.GraphQLOperationGroupEnumConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;

public class GraphQLUtils {
    /**
     * A group without a type counts as a query group, as its icon does.
     */
    public static boolean isQuery(GraphQLOperationGroup operationGroup) {
        GraphQLOperationGroupEnumConfig.Enum type = operationGroup.getConfig().getType();
        return type == null || type == GraphQLOperationGroupEnumConfig.QUERY;
    }
}
