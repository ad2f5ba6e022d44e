// Stand-in for the host platform's GraphQL operation; the stand-in holds no requests yet.
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLOperationConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.iface.Request;

import java.util.List;

public class GraphQLOperation extends AbstractWsdlModelItem<GraphQLOperationConfig> {
    public GraphQLOperation(GraphQLOperationGroup group, GraphQLOperationConfig config, String icon) {
        super(config, group, icon);
    }

    public int getRequestCount() {
        return getRequestList().size();
    }

    public Request getRequestAt(int index) {
        return getRequestList().get(index);
    }

    public Request getRequestByName(String name) {
        return (Request) getWsdlModelItemByName(getRequestList(), name);
    }

    public List<Request> getRequestList() {
        return List.of();
    }
}
