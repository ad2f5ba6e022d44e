// Stand-in for the host platform's GraphQL request type; no GraphQL request is in the build yet.
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

public abstract class GraphQLRequest extends AbstractWsdlModelItem<ModelItemConfig> {
    protected GraphQLRequest(ModelItemConfig config, ModelItem parent) {
        super(config, parent, "/graphql-request.svg");
    }
}
