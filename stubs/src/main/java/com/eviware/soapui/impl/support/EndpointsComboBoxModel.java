// Stand-in for the host platform's model of an endpoint combo box of a request or API Connection step: the endpoints
// of its API, its own endpoint selected; choosing or typing one sets it as its endpoint.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.ApiConnection;
import com.eviware.soapui.support.DocumentListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class EndpointsComboBoxModel extends AbstractListModel<String> implements ComboBoxModel<String> {
    private final ApiConnection apiConnection;

    public EndpointsComboBoxModel(ApiConnection apiConnection) {
        this.apiConnection = apiConnection;
    }

    public ApiConnection getApiConnection() {
        return apiConnection;
    }

    /**
     * The request; only for a model of a request.
     */
    public AbstractHttpRequestInterface<?> getRequest() {
        return (AbstractHttpRequestInterface<?>) apiConnection;
    }

    /**
     * Whether the endpoint is offered in the list.
     */
    protected boolean accept(String endpoint) {
        return true;
    }

    private List<String> getEndpoints() {
        String[] all = apiConnection instanceof AbstractHttpRequest<?> httpRequest ? httpRequest.getEndpoints()
                : apiConnection.getOperation() == null || apiConnection.getOperation().getInterface() == null
                ? new String[0] : apiConnection.getOperation().getInterface().getEndpoints();
        List<String> endpoints = new ArrayList<>();
        for (String endpoint : all) {
            if (accept(endpoint) && !endpoints.contains(endpoint)) {
                endpoints.add(endpoint);
            }
        }
        return endpoints;
    }

    @Override
    public void setSelectedItem(Object item) {
        String endpoint = item == null ? null : item.toString();
        if (endpoint != null && !endpoint.equals(apiConnection.getEndpoint())) {
            apiConnection.setEndpoint(endpoint);
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public Object getSelectedItem() {
        return apiConnection.getEndpoint();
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

    /**
     * What is typed into the document (the combo box's editor) becomes the endpoint, after the typing event.
     */
    public void listenToChangesIn(Document document) {
        document.addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document changed) {
                try {
                    String text = changed.getText(0, changed.getLength());
                    SwingUtilities.invokeLater(() -> {
                        if (!text.equals(apiConnection.getEndpoint())) {
                            apiConnection.setEndpoint(text);
                        }
                    });
                } catch (BadLocationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
