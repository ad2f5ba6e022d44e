// Stand-in for the host platform's GraphQL operation (a field of the schema's query or mutation type) and its
// requests, kept in its config.
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLOperationConfig;
import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;

import java.util.ArrayList;
import java.util.List;

public class GraphQLOperation extends AbstractWsdlModelItem<GraphQLOperationConfig> implements Operation {
    public static final String REQUESTS_PROPERTY = GraphQLOperation.class.getName() + "@requests";

    private final List<GraphQLRequest<GraphQLRequestConfig>> requests = new ArrayList<>();

    public GraphQLOperation(GraphQLOperationGroup group, GraphQLOperationConfig config, String icon) {
        super(config, group, icon);
        for (GraphQLRequestConfig requestConfig : config.getGraphQLRequestList()) {
            requests.add(GraphQLRequest.of(this, requestConfig));
        }
    }

    public GraphQLOperationGroup getOperationGroup() {
        return (GraphQLOperationGroup) getParent();
    }

    /**
     * The field of the schema that the operation calls.
     */
    public String getBindingOperationName() {
        return getConfig().getBindingOperationName();
    }

    /**
     * A new request of the operation with the API's first endpoint.
     */
    public GraphQLRequest<GraphQLRequestConfig> addNewRequest(String name) {
        GraphQLRequestConfig requestConfig = getConfig().addNewGraphQLRequest();
        requestConfig.setName(name);
        String[] endpoints = getInterface().getEndpoints();
        if (endpoints.length > 0) {
            requestConfig.setEndpoint(endpoints[0]);
        }
        GraphQLRequest<GraphQLRequestConfig> request = GraphQLRequest.of(this, requestConfig);
        requests.add(request);
        notifyPropertyChanged(REQUESTS_PROPERTY, null, request);
        return request;
    }

    @Override
    public GraphQLService getInterface() {
        return getOperationGroup().getInterface();
    }

    @Override
    public boolean isUnidirectional() {
        return false;
    }

    @Override
    public boolean isBidirectional() {
        return true;
    }

    @Override
    public int getRequestCount() {
        return requests.size();
    }

    @Override
    public Request getRequestAt(int index) {
        return requests.get(index);
    }

    @Override
    public Request getRequestByName(String name) {
        return (Request) getWsdlModelItemByName(requests, name);
    }

    @Override
    public List<Request> getRequestList() {
        return new ArrayList<>(requests);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getRequestList();
    }

    @Override
    public void release() {
        requests.forEach(GraphQLRequest::release);
        super.release();
    }
}
