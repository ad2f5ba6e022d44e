// Stand-in for the host platform's endpoint combo box model that follows the project's environments: in an
// environment the request's endpoint is that of the environment's service for its API.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.support.ModelSupport;

public class EndpointsComboBoxModelPro extends EndpointsComboBoxModel {
    public EndpointsComboBoxModelPro(AbstractHttpRequestInterface<?> request) {
        super(request);
    }

    @Override
    public void refresh() {
        if (ModelSupport.getModelItemProject(getRequest()) instanceof WsdlProjectPro project && project.isEnvironmentMode()) {
            Service service = EnvironmentUtils.getActiveEnvironmentService(getRequest());
            if (service != null && service.getEndpoint() != null) {
                getRequest().setEndpoint(service.getEndpoint().getEndpointString());
            }
        }
        super.refresh();
    }
}
