// Stand-in for the host platform's environment helpers: the service type of an API and the auth profile an
// API uses in the active environment. The stand-in project keeps no environments, so none is ever active.
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;

public class EnvironmentUtils {
    /**
     * The id of the project's active environment; null while no environment is active.
     */
    static String getActiveEnvironmentId(ModelItem modelItem) {
        return null;
    }

    public static boolean isEnvironmentSelected(ModelItem modelItem) {
        return getActiveEnvironmentId(modelItem) != null;
    }

    /**
     * The service type whose endpoints an API keeps per environment; null for an API of no such type.
     */
    public static ServiceConfig.Type.Enum getInterfaceServiceType(Interface<?> iface) {
        if (iface instanceof MessageDrivenService) {
            return ServiceConfig.Type.MESSAGE_DRIVEN;
        }
        return null;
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
