// Stand-in for the host platform's HTTP method of a REST resource: its parameters, representations and requests.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestResourceRepresentationConfig;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;

public class RestMethod extends AbstractWsdlModelItem<RestMethodConfig> implements Operation {
    private final List<RestRequest> requests = new ArrayList<>();
    private final List<RestRepresentation> representations = new ArrayList<>();
    private final RestParamsPropertyHolder params;

    public RestMethod(RestResource resource, RestMethodConfig config) {
        super(config, resource, "/rest_method.svg");
        params = new RestParamsPropertyHolder(this, () -> config.getParameters() == null ? config.addNewParameters()
                : config.getParameters());
        for (RestResourceRepresentationConfig representationConfig : config.getRepresentationList()) {
            representations.add(new RestRepresentation(this, representationConfig));
        }
        for (RestRequestConfig requestConfig : config.getRequestList()) {
            requests.add(new RestRequest(this, requestConfig));
        }
    }

    /**
     * The icon of a method of this HTTP verb, such as "/get_method.svg".
     */
    public static String getIconName(String httpMethod) {
        return "/" + httpMethod.toLowerCase() + "_method.svg";
    }

    public RestResource getResource() {
        return (RestResource) getParent();
    }

    @Override
    public AbstractRestService getInterface() {
        return getResource().getService();
    }

    /**
     * GET when the config names no method.
     */
    public RestRequestInterface.HttpMethod getMethod() {
        String method = getConfig().getMethod();
        return method == null ? RestRequestInterface.HttpMethod.GET : RestRequestInterface.HttpMethod.valueOf(method);
    }

    public void setMethod(RestRequestInterface.HttpMethod method) {
        RestRequestInterface.HttpMethod old = getMethod();
        getConfig().setMethod(method.name());
        notifyPropertyChanged("method", old, method);
    }

    public RestParamsPropertyHolder getParams() {
        return params;
    }

    public RestRepresentation[] getRepresentations() {
        return representations.toArray(new RestRepresentation[0]);
    }

    public RestRepresentation addNewRepresentation(RestRepresentation.Type type) {
        RestResourceRepresentationConfig representationConfig = getConfig().addNewRepresentation();
        representationConfig.setType(type.name());
        RestRepresentation representation = new RestRepresentation(this, representationConfig);
        representations.add(representation);
        return representation;
    }

    public void removeRepresentation(RestRepresentation representation) {
        int index = representations.indexOf(representation);
        if (index >= 0) {
            representations.remove(index);
            getConfig().removeRepresentation(index);
        }
    }

    @Override
    public List<RestRequest> getRequestList() {
        return new ArrayList<>(requests);
    }

    @Override
    public int getRequestCount() {
        return requests.size();
    }

    @Override
    public RestRequest getRequestAt(int index) {
        return requests.get(index);
    }

    @Override
    public RestRequest getRequestByName(String requestName) {
        return requests.stream().filter(request -> request.getName().equals(requestName)).findFirst().orElse(null);
    }

    /**
     * An HTTP method sends a request and gets a response; its parts come from the request's parameters, not from a
     * message definition.
     */
    @Override
    public boolean isUnidirectional() {
        return false;
    }

    @Override
    public boolean isBidirectional() {
        return true;
    }

    /**
     * In this stub only a childRemoved property change tells anyone of the removal, and the
     * request is not released, unlike the platform's method, which tells its service through
     * fireRequestRemoved and releases the request.
     */
    public void removeRequest(RestRequest request) {
        int index = requests.indexOf(request);
        if (index >= 0) {
            requests.remove(index);
            getConfig().removeRequest(index);
            notifyPropertyChanged("childRemoved", request, null);
        }
    }

    /**
     * In this stub only a childAdded property change tells anyone of the new request, unlike the
     * platform's method, which also tells its service through fireRequestAdded so that the
     * service's listeners hear of it.
     */
    public RestRequest addNewRequest(String name) {
        RestRequestConfig requestConfig = getConfig().addNewRequest();
        requestConfig.setName(name);
        RestRequest request = new RestRequest(this, requestConfig);
        requests.add(request);
        notifyPropertyChanged("childAdded", null, request);
        return request;
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getRequestList();
    }
}
