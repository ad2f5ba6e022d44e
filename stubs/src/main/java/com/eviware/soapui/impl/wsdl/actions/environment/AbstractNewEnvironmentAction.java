// Stand-in for the host platform's base of the actions that add an environment: checks the name, adds it, tells
// analytics how it was set up and copies the project's API endpoints into it.
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.EndpointImpl;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.api.ParameterType;

import javax.swing.AbstractAction;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractNewEnvironmentAction extends AbstractAction {
    /**
     * A blank name, "No Environment" or the name of an environment of the project is refused with a message.
     */
    protected boolean addEnvironment(WsdlProjectPro project, String environmentName) {
        if (StringUtils.isBlank(environmentName) || EnvironmentUtils.isDefaultEnvironment(environmentName)) {
            UISupport.showErrorMessage("Specify a name for the environment.");
            return false;
        }
        if (project.getEnvironmentByName(environmentName) != null) {
            UISupport.showErrorMessage("An environment named \"" + environmentName + "\" already exists.");
            return false;
        }
        project.addEnvironment(environmentName);
        return true;
    }

    protected void sendAddEnvironmentAction(WsdlProjectPro project, ParameterType.EnvironmentSetupOptions option) {
        Analytics.trackAction(ReadyApiActions.ADD_ENVIRONMENT, "setupOption", option.name(),
                "environmentCount", Integer.toString(project.getEnvironmentCount()));
    }

    /**
     * Each API with an environment service type gets a service in the environment with the API's first endpoint.
     */
    protected void copyEndpoints(WsdlProjectPro project, String environmentName) {
        Environment environment = project.getEnvironmentByName(environmentName);
        for (Interface<?> iface : project.getInterfaceList()) {
            ServiceConfig.Type.Enum type = EnvironmentUtils.getInterfaceServiceType(iface);
            String[] endpoints = iface.getEndpoints();
            if (type != null && endpoints.length > 0 && environment.getService(iface.getName(), type) == null) {
                ServiceImpl service = (ServiceImpl) environment.addNewService(iface.getName(), type);
                service.setEndpoint(new EndpointImpl(service.getConfig().addNewEndpoint(), service));
                service.getEndpoint().setEndpointString(endpoints[0]);
            }
        }
    }
}
