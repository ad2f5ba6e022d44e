/*
 * Swing action that opens the endpoint dialog for a service in an environment's services table. It
 * edits the service set through setSelectedService, or, when none is set, adds an endpoint for the
 * configured service type. After the dialog it writes the result into the project model, applies
 * the service's auth profile when the dialog data asks for it, notifies the environment of the
 * changed endpoint and reselects a matching table row. While this runs, the environment being
 * changed is made the active one in the environment spec controller, and the finally block resets
 * that override however the method ends.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.environment.ServicesTableModel;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.EndpointImpl;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentEventSupport;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.analytics.impl.events.environments.EditGraphQLEnvironmentEndpoint;
import com.welvitro.analytics.impl.events.environments.EditRestEnvironmentEndpoint;
import com.welvitro.analytics.impl.events.environments.EditSoapEnvironmentEndpoint;
import com.welvitro.soapui.ui.environment.endpoint.AddAndEditEndpointDialog;
import com.welvitro.soapui.ui.environment.endpoint.ServiceEndpointData;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXTable;

/**
 * Open dialog with service details.
 */
public class EditServiceValuesAction extends AbstractAction {
    private static final MessageSupport messages = MessageSupport.getMessages(EditServiceValuesAction.class);

    private final WsdlProjectPro wsdlProjectPro;
    private final String environmentName;
    private final ServiceConfig.Type.Enum serviceType;
    private final JXTable serviceTable;
    /**
     * Null when the table's model is not a ServicesTableModel; then no row supplies a starting
     * endpoint and no row is reselected afterwards.
     */
    private final ServicesTableModel serviceTableModel;
    /**
     * Service being edited, set by setSelectedService; null makes actionPerformed add a new
     * endpoint instead.
     */
    private Service service;
    private int selectedRowIndex;
    private String helpUrl;

    public EditServiceValuesAction(JXTable table, String helpUrl, WsdlProjectPro wsdlProjectPro, String environmentName, ServiceConfig.Type.Enum serviceType) {
        this.wsdlProjectPro = wsdlProjectPro;
        this.serviceType = serviceType;
        putValue(AbstractAction.SMALL_ICON, ImagePath.themed("/options.svg"));
        putValue(AbstractAction.SHORT_DESCRIPTION, messages.get("EditServiceValuesAction.Action.Description"));
        this.setEnabled(false);

        this.serviceTable = table;
        if (serviceTable.getModel() instanceof ServicesTableModel) {
            this.serviceTableModel = (ServicesTableModel) serviceTable.getModel();
        } else {
            serviceTableModel = null;
        }

        this.helpUrl = helpUrl;
        this.environmentName = environmentName;
    }

    public void actionPerformed(ActionEvent e) {
        EnvironmentSpecController environmentSpecController = null;
        try {
            // The selected row's endpoint is the fallback for the change event and the row search
            // below when no save replaces it; with no row selected it stays null.
            ServiceImpl selectedService = serviceTableModel != null ? (serviceTable.getSelectedRow() > -1 ? serviceTableModel.getServiceForRow(serviceTable.getSelectedRow()) : null) : null;
            Endpoint selectedEndpoint = selectedService != null ? selectedService.getEndpoint() : null;
            ServiceEndpointData serviceEndpointData = null;
            if (service != null) {
                sendAnalytics();
                Environment environment = service.getEnvironment();
                WsdlProjectPro projectPro = (WsdlProjectPro) environment.getProject();
                // Environments without an id skip the override, so the controller stays null and
                // nothing is reset in finally.
                if (environment.getId() != null) {
                    environmentSpecController = projectPro.getEnvironmentSpecController();
                    environmentSpecController.overrideActiveEnvironment(environment.getId());
                }
                // A named, non-default environment is edited through a copy of the full service
                // config, so the live config changes only when the result is written back below.
                // The default environment, or a blank environment name, gets a simple dialog
                // holding only the endpoint string.
                if (!StringUtils.isBlank(environmentName) && !EnvironmentUtils.isDefaultEnvironment(environment)) {
                    serviceEndpointData = new ServiceEndpointData(projectPro, (ServiceConfig) ((ServiceImpl) service).getConfig().copy(), service.getType());
                    serviceEndpointData.environmentName = service.getEnvironment().getName();
                    serviceEndpointData.editing = true;
                    AddAndEditEndpointDialog addAndEditEndpointDialog = new AddAndEditEndpointDialog(serviceEndpointData);
                    UISupport.showDialog(addAndEditEndpointDialog);
                    // A non-null serviceConfig after the dialog is taken as a save, and only its
                    // endpoint element is copied into the live endpoint config.
                    if (serviceEndpointData.serviceConfig != null) {
                        service.getEndpoint().getConfig().set(serviceEndpointData.serviceConfig.getEndpoint());
                        selectedEndpoint = service.getEndpoint();
                    }
                } else {
                    ServiceConfig serviceConfig = ServiceConfig.Factory.newInstance();
                    EnvironmentEndpointConfig environmentEndpointConfig = serviceConfig.addNewEndpoint();
                    serviceConfig.setName(service.getName());
                    // The fresh config carries just the service name and the current endpoint
                    // string, so nothing else is given to the dialog.
                    environmentEndpointConfig.setStringValue(service.getEndpoint().getEndpointString());
                    serviceEndpointData = new ServiceEndpointData(projectPro, serviceConfig, service.getType());
                    serviceEndpointData.environmentName = environmentName;
                    serviceEndpointData.simpleEndpoint = true;
                    serviceEndpointData.editing = true;
                    AddAndEditEndpointDialog addAndEditEndpointDialog = new AddAndEditEndpointDialog(serviceEndpointData);
                    UISupport.showDialog(addAndEditEndpointDialog);
                    if (serviceEndpointData.serviceConfig != null) {
                        // The new string is read from environmentEndpointConfig, the endpoint
                        // element of the config handed to the dialog, not from
                        // serviceEndpointData.serviceConfig.
                        service.getEndpoint().setEndpointString(environmentEndpointConfig.getStringValue());
                        selectedEndpoint = service.getEndpoint();
                    }
                }
            } else {
                // Add path: after the dialog closes, serviceConfig and environmentName are read
                // back from the data, so the environment in the data, not the field, decides where
                // the endpoint goes.
                serviceEndpointData = new ServiceEndpointData(wsdlProjectPro, null, serviceType);
                serviceEndpointData.environmentName = environmentName;
                AddAndEditEndpointDialog addAndEditEndpointDialog = new AddAndEditEndpointDialog(serviceEndpointData);
                UISupport.showDialog(addAndEditEndpointDialog);
                ServiceConfig serviceConfig = serviceEndpointData.serviceConfig;
                if (serviceConfig != null) {
                    String environmentName = serviceEndpointData.environmentName;
                    // For the default environment, the endpoint goes onto the first interface
                    // whose service type matches and whose name equals the configured service
                    // name. With no such interface, nothing is added.
                    if (EnvironmentUtils.isDefaultEnvironment(wsdlProjectPro.getEnvironmentByName(environmentName))) {
                        wsdlProjectPro.getInterfaceList().stream()
                                .filter(iface -> EnvironmentUtils.getInterfaceServiceType(iface) == serviceType && iface.getName().equals(serviceConfig.getName()))
                                .findFirst()
                                .ifPresent(iface -> iface.addEndpoint(serviceConfig.getEndpoint().getStringValue()));
                    } else {
                        Environment environment = wsdlProjectPro.getEnvironmentByName(environmentName);
                        if (environment != null) {
                            // As on the edit path, the chosen environment is made active for the
                            // rest of the method when it has an id.
                            if (environment.getId() != null) {
                                environmentSpecController = wsdlProjectPro.getEnvironmentSpecController();
                                environmentSpecController.overrideActiveEnvironment(environment.getId());
                            }
                            // An existing service with that name and type is reused; otherwise one
                            // is created, so a repeated add updates it rather than duplicating it.
                            Service service = environment.getService(serviceConfig.getName(), serviceType);
                            if (service == null) {
                                service = environment.addNewService(serviceConfig.getName(), serviceType);
                            }
                            // When the endpoint has no config, a new endpoint element is created
                            // first so that set below has a target.
                            if (service.getEndpoint().getConfig() == null) {
                                service.setEndpoint(new EndpointImpl(((ServiceImpl) service).getConfig().addNewEndpoint(), service));
                            }
                            service.getEndpoint().getConfig().set(serviceConfig.getEndpoint());
                            selectedEndpoint = service.getEndpoint();
                        }
                    }
                }
            }

            // Uses the environment name from the dialog data, which on the add path may differ
            // from the field. The default environment is mapped to its shared instance so the
            // event below reaches it.
            Environment environmentByName = wsdlProjectPro.getEnvironmentByName(serviceEndpointData.environmentName);
            Environment environment = EnvironmentUtils.isDefaultEnvironment(environmentByName) ? DefaultEnvironment.getInstance() : environmentByName;
            if (serviceEndpointData.needApplyAuthProfile && serviceEndpointData.serviceConfig != null) {
                // The auth profile comes from the endpoint just saved or selected, or else from the
                // endpoint in the dialog's config.
                EnvironmentEndpointConfig authEndpointConfig = selectedEndpoint != null ? selectedEndpoint.getConfig() : serviceEndpointData.serviceConfig.getEndpoint();
                EnvironmentUtils.applyServiceAuthProfile(wsdlProjectPro, serviceEndpointData.serviceConfig.getName(), authEndpointConfig.getAuthProfile());
            }
            // Only environments supporting events are told of the change, and selectedEndpoint may
            // still be null if nothing was saved and no row was selected.
            if (environment instanceof EnvironmentEventSupport) {
                ((EnvironmentEventSupport) environment).fireEndpointDataChanged(selectedEndpoint);
            }

            if (serviceTableModel != null) {
                for (int i = 0; i < serviceTableModel.getRowCount(); i++) {
                    ServiceImpl service = serviceTableModel.getServiceForRow(i);
                    // The first row whose endpoint equals the one just saved or selected ends both
                    // the search and the method; when no row matches, the selection is left as it
                    // was.
                    if (service.getEndpoint() != null && service.getEndpoint().equals(selectedEndpoint)) {
                        serviceTable.setRowSelectionInterval(0, i);
                        return;
                    }
                }

                return;
            }
        } finally {
            if (environmentSpecController != null) {
                environmentSpecController.reset();
            }
        }
    }

    /**
     * Only the edit path calls this. SOAP, REST and GraphQL edits each send their own event, and
     * any other service type sends none.
     */
    private void sendAnalytics() {
        if (service == null) {
            return;
        }

        AnalyticsManager analyticsManager = Analytics.getAnalyticsManager();
        ServiceConfig.Type.Enum serviceType = service.getType();
        if (serviceType.equals(ServiceConfig.Type.SOAP)) {
            analyticsManager.trackEvent(new EditSoapEnvironmentEndpoint());
        } else if (serviceType.equals(ServiceConfig.Type.REST)) {
            analyticsManager.trackEvent(new EditRestEnvironmentEndpoint());
        } else if (serviceType.equals(ServiceConfig.Type.GRAPH_QL)) {
            analyticsManager.trackEvent(new EditGraphQLEnvironmentEndpoint());
        }
    }

    /**
     * Must be called before actionPerformed to edit a service; a null service makes the next run
     * add an endpoint instead.
     */
    public void setSelectedService(Service service, int selectedRow) {
        this.service = service;
        this.selectedRowIndex = selectedRow;
    }

}
