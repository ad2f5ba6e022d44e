// Stand-in for the host platform's endpoint combo box model that follows the project's environments: in an
// environment the endpoint of the request or API Connection step is that of the environment's service for its API.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.ApiConnection;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.support.ModelSupport;

public class EndpointsComboBoxModelPro extends EndpointsComboBoxModel {
    /**
     * The request or step takes the environment's endpoint when its editor is built, as at a switch.
     */
    public EndpointsComboBoxModelPro(ApiConnection apiConnection) {
        super(apiConnection);
        takeEnvironmentEndpoint();
    }

    @Override
    public void refresh() {
        takeEnvironmentEndpoint();
        super.refresh();
    }

    private void takeEnvironmentEndpoint() {
        if (getApiConnection() instanceof ModelItem item
                && ModelSupport.getModelItemProject(item) instanceof WsdlProjectPro project && project.isEnvironmentMode()) {
            Service service = EnvironmentUtils.getActiveEnvironmentService(getApiConnection());
            if (service != null && service.getEndpoint() != null) {
                getApiConnection().setEndpoint(service.getEndpoint().getEndpointString());
            }
        }
    }
}
