// Stand-in for the host platform's model of a request's endpoint combo box: the endpoints of the request's API, the
// request's own endpoint selected; choosing or typing one sets it as the request's endpoint.
package com.eviware.soapui.impl.support;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class EndpointsComboBoxModel extends AbstractListModel<String> implements ComboBoxModel<String> {
    private final AbstractHttpRequestInterface<?> request;

    public EndpointsComboBoxModel(AbstractHttpRequestInterface<?> request) {
        this.request = request;
    }

    public AbstractHttpRequestInterface<?> getRequest() {
        return request;
    }

    /**
     * Whether the endpoint is offered in the list.
     */
    protected boolean accept(String endpoint) {
        return true;
    }

    private List<String> getEndpoints() {
        List<String> endpoints = new ArrayList<>();
        if (request instanceof AbstractHttpRequest<?> httpRequest) {
            for (String endpoint : httpRequest.getEndpoints()) {
                if (accept(endpoint) && !endpoints.contains(endpoint)) {
                    endpoints.add(endpoint);
                }
            }
        }
        return endpoints;
    }

    @Override
    public void setSelectedItem(Object item) {
        String endpoint = item == null ? null : item.toString();
        if (endpoint != null && !endpoint.equals(request.getEndpoint())) {
            request.setEndpoint(endpoint);
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public Object getSelectedItem() {
        return request.getEndpoint();
    }

    @Override
    public int getSize() {
        return getEndpoints().size();
    }

    @Override
    public String getElementAt(int index) {
        return getEndpoints().get(index);
    }

    /**
     * Tells the combo box that the endpoints or the selected one changed.
     */
    public void refresh() {
        fireContentsChanged(this, -1, getSize());
    }
}
