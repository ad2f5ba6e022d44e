// Stand-in for the host platform's GraphQL service type; no GraphQL service is in the build yet.
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;

public abstract class GraphQLService extends AbstractInterface<InterfaceConfig, GraphQLOperationGroup> {
    protected GraphQLService(InterfaceConfig config, ModelItem parent) {
        super(config, parent, "/graphql-request.svg");
    }
}
