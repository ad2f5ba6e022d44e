// Stand-in for the host platform's environment helpers: service types of APIs, the default environment, and the
// auth profile an API uses in the active environment.
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.environmentspec.AuthProfileHolderContainer;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.ModelSupport;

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

    /**
     * The name of the active environment of the item's project, that of the default environment when none is.
     */
    public static String getActiveEnvironmentName(ModelItem modelItem) {
        Environment environment = modelItem == null ? null
                : ((WsdlProjectPro) ModelSupport.getModelItemProject(modelItem)).getActiveEnvironment();
        return isDefaultEnvironment(environment) ? DefaultEnvironment.NAME : environment.getName();
    }

    public static boolean isDefaultEnvironment(String environmentName) {
        return DefaultEnvironment.NAME.equals(environmentName) || "No Environment".equals(environmentName);
    }

    /**
     * The id of the active environment of the item's project; null while no environment is active.
     */
    static String getActiveEnvironmentId(ModelItem modelItem) {
        return ModelSupport.getModelItemProject(modelItem) instanceof WsdlProjectPro project
                ? project.getEnvironmentSpecController().getActiveEnvironmentId() : null;
    }

    /**
     * The active environment's service for the API of the request or step; null when no environment is active or it has
     * no such service.
     */
    public static Service getActiveEnvironmentService(com.eviware.soapui.model.iface.ApiConnection request) {
        if (request instanceof ModelItem item && ModelSupport.getModelItemProject(item) instanceof WsdlProjectPro project
                && project.isEnvironmentMode() && request.getOperation() != null) {
            return getService(project.getActiveEnvironment(), request.getOperation().getInterface());
        }
        return null;
    }

    public static boolean isEnvironmentSelected(ModelItem modelItem) {
        return getActiveEnvironmentId(modelItem) != null;
    }

    /**
     * The service type whose endpoints an API keeps per environment; null for an API of no such type.
     */
    public static ServiceConfig.Type.Enum getInterfaceServiceType(Interface<?> iface) {
        if (iface instanceof WsdlInterface) {
            return ServiceConfig.Type.SOAP;
        } else if (iface instanceof AbstractRestService) {
            return ServiceConfig.Type.REST;
        } else if (iface instanceof GraphQLService) {
            return ServiceConfig.Type.GRAPH_QL;
        } else if (iface instanceof MessageDrivenService) {
            return ServiceConfig.Type.MESSAGE_DRIVEN;
        } else if (iface instanceof GrpcService) {
            return ServiceConfig.Type.GRPC;
        }
        return null;
    }

    /**
     * The environment's service for the API (same name and type); null when the environment has none.
     */
    public static Service getService(Environment environment, Interface<?> iface) {
        ServiceConfig.Type.Enum type = getInterfaceServiceType(iface);
        return type == null ? null : environment.getService(iface.getName(), type);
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

    /**
     * The auth profile the service uses in the active environment; null when none is set there.
     */
    public static String getEnvironmentSpecAuthProfile(Interface<?> iface) {
        AuthProfileHolderEnvironmentSpecConfig spec = environmentSpecOf(iface);
        String environmentId = getActiveEnvironmentId(iface);
        if (spec == null || environmentId == null) {
            return null;
        }
        return spec.getEntryList().stream().filter(entry -> environmentId.equals(entry.getEnvironmentId()))
                .map(entry -> entry.getAuthProfile()).findFirst().orElse(null);
    }

    public static void setEnvironmentSpecAuthProfile(Interface<?> iface, String authProfile) {
        String environmentId = getActiveEnvironmentId(iface);
        if (!(iface instanceof MessageDrivenService service) || environmentId == null) {
            return;
        }
        AuthProfileHolderEnvironmentSpecConfig spec = service.getConfig().getEnvironmentSpec() == null
                ? service.getConfig().addNewEnvironmentSpec() : service.getConfig().getEnvironmentSpec();
        var entry = spec.getEntryList().stream().filter(e -> environmentId.equals(e.getEnvironmentId()))
                .findFirst().orElseGet(() -> {
                    var newEntry = spec.addNewEntry();
                    newEntry.setEnvironmentId(environmentId);
                    return newEntry;
                });
        entry.setAuthProfile(authProfile);
    }

    /**
     * The profile of the endpoint used without an environment; the stand-in's plain endpoints carry none, so the
     * service's own profile is the one in force.
     */
    public static void setDefaultEndpointAuthProfile(Interface<?> iface, String authProfile) {
    }

    private static AuthProfileHolderEnvironmentSpecConfig environmentSpecOf(Interface<?> iface) {
        return iface instanceof MessageDrivenService service ? service.getConfig().getEnvironmentSpec() : null;
    }
}
