// Stand-in for the host platform's environment helpers: service types of APIs and the default environment.
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.environmentspec.AuthProfileHolderContainer;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.iface.Interface;

import java.util.List;

public class EnvironmentUtils {
    private static final List<ServiceConfig.Type.Enum> SERVICE_TYPES = List.of(ServiceConfig.Type.SOAP,
            ServiceConfig.Type.REST, ServiceConfig.Type.GRAPH_QL, ServiceConfig.Type.MESSAGE_DRIVEN,
            ServiceConfig.Type.GRPC);

    public static List<ServiceConfig.Type.Enum> getServiceTypes() {
        return SERVICE_TYPES;
    }

    /**
     * Null, the default environment and an environment with the default id all count as no environment.
     */
    public static boolean isDefaultEnvironment(Environment environment) {
        return environment == null || environment instanceof DefaultEnvironment
                || DefaultEnvironment.ID.equals(environment.getId());
    }

    public static boolean isDefaultEnvironment(String environmentName) {
        return DefaultEnvironment.NAME.equals(environmentName) || "No Environment".equals(environmentName);
    }

    /**
     * The service type whose endpoints an API keeps per environment; null for an API of no such type.
     */
    public static ServiceConfig.Type.Enum getInterfaceServiceType(Interface iface) {
        if (iface instanceof WsdlInterface) {
            return ServiceConfig.Type.SOAP;
        } else if (iface instanceof AbstractRestService) {
            return ServiceConfig.Type.REST;
        } else if (iface instanceof GraphQLService) {
            return ServiceConfig.Type.GRAPH_QL;
        }
        return null;
    }

    /**
     * Sets the auth profile of every API of that name to the endpoint's profile, in the active environment.
     */
    public static void applyServiceAuthProfile(WsdlProjectPro project, String serviceName, String authProfile) {
        if (authProfile == null) {
            return;
        }
        project.getInterfaceList().stream()
                .filter(iface -> iface.getName().equals(serviceName))
                .filter(AuthProfileHolderContainer.class::isInstance)
                .map(iface -> ((AuthProfileHolderContainer) iface).getAuthProfileHolder())
                .forEach(holder -> holder.setAuthProfile(authProfile));
    }
}
