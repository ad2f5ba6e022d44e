// Stand-in for the host platform's data edited by the endpoint dialog: the project, a temporary service config
// with the endpoint, its service type and environment, and whether an existing endpoint is edited.
package com.welvitro.soapui.ui.environment.endpoint;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

public class ServiceEndpointData {
    public final WsdlProjectPro project;
    /**
     * Set to null by the dialog when the user cancels.
     */
    public ServiceConfig serviceConfig;
    public final ServiceConfig.Type.Enum type;
    public String environmentName;
    public boolean simpleEndpoint;
    public boolean editing;
    public boolean needApplyAuthProfile;

    public ServiceEndpointData(WsdlProjectPro project, ServiceConfig serviceConfig, ServiceConfig.Type.Enum type) {
        this.project = project;
        this.serviceConfig = serviceConfig;
        this.type = type;
    }
}
