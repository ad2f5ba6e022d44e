// Stand-in for the host platform's endpoint combo box model that follows the project's environments: in an
// environment the endpoint of the request or API Connection step is that of the environment's service for its API.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.ApiConnection;

public class EndpointsComboBoxModelPro extends EndpointsComboBoxModel {
    public EndpointsComboBoxModelPro(ApiConnection apiConnection) {
        super(apiConnection);
    }

    /**
     * After a switch a request reads another endpoint (through EndpointSupportPro): its editor's fields are told so.
     */
    @Override
    public void refresh() {
        if (getApiConnection() instanceof AbstractHttpRequest<?> request) {
            request.notifyPropertyChanged(AbstractHttpRequest.ENDPOINT_PROPERTY, null, request.getEndpoint());
        }
        super.refresh();
    }
}
