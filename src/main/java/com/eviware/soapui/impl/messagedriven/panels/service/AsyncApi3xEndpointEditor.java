package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.endpoint.EndpointRecord;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.welvitro.soapui.ui.environment.endpoint.ServiceEndpointData;

/**
 * Builds the {@link ServiceEndpointData} used to edit an existing AsyncAPI 3.x
 * endpoint (a {@link EndpointRecord}).
 */
final class AsyncApi3xEndpointEditor {

    /**
     * Static helpers only; never instantiated.
     */
    private AsyncApi3xEndpointEditor() {
    }

    /**
     * Builds the <b>temporary</b> {@link ServiceConfig} shown in the edit dialog.
     *
     * <p>{@code serviceName} is the service interface name. A simple endpoint gets an
     * empty endpoint element; otherwise the existing endpoint config is copied as the
     * editing template. In both cases the endpoint value is set to the host only.
     *
     * @param serviceName      name of the service interface
     * @param selectedEndpoint the endpoint chosen in the servers table
     * @param hostOnly         the host part to show as the Address
     */
    static ServiceConfig buildServiceConfig(String serviceName, EndpointRecord selectedEndpoint, String hostOnly) {
        // The config is new and not attached to the project, so changes made in the dialog reach
        // the endpoint only when the panel applies them.
        ServiceConfig serviceConfig = ServiceConfig.Factory.newInstance();
        serviceConfig.setName(serviceName);
        // Simple endpoints get a fresh element; their existing endpoint config is not copied.
        if (selectedEndpoint.isSimpleEndpoint()) {
            serviceConfig.addNewEndpoint().setStringValue(hostOnly);
        } else {
            // copy the existing endpoint config; only the Address is replaced
            serviceConfig.addNewEndpoint().set(selectedEndpoint.getEndpointConfig());
            // This must follow the set(...) above, which copies the old value as well; without it
            // the dialog would show the previous address.
            serviceConfig.getEndpoint().setStringValue(hostOnly);
        }
        return serviceConfig;
    }

    /**
     * Builds the {@link ServiceEndpointData} for the edit dialog, which needs a
     * {@link WsdlProjectPro}.
     *
     * @param iface            the service interface holding the endpoint
     * @param serviceConfig    the temporary config built by {@link #buildServiceConfig}
     * @param selectedEndpoint the endpoint being edited
     * @throws IllegalStateException if the project is not a {@link WsdlProjectPro}
     */
    static ServiceEndpointData buildEndpointData(Interface<?> iface, ServiceConfig serviceConfig,
                                                 EndpointRecord selectedEndpoint) {
        Project project = iface.getProject();
        // A project that is not WsdlProjectPro fails here with IllegalStateException, before any
        // dialog is created.
        if (!(project instanceof WsdlProjectPro wsdlProject)) {
            throw new IllegalStateException("AsyncAPI endpoint editing requires a ReadyAPI Pro project");
        }
        ServiceEndpointData data = new ServiceEndpointData(wsdlProject, serviceConfig,
                EnvironmentUtils.getInterfaceServiceType(iface));
        data.environmentName = selectedEndpoint.getEnvironment();
        data.simpleEndpoint = selectedEndpoint.isSimpleEndpoint();
        // Marks the data as editing an existing entry and carries over that entry's environment
        // and simple flag.
        data.editing = true;
        return data;
    }
}
