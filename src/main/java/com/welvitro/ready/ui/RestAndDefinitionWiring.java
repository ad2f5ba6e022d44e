package com.welvitro.ready.ui;

import com.eviware.soapui.impl.rest.actions.service.RenameRestServiceAction;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.welvitro.ready.core.Registries;

/**
 * Hands the REST and API-definition actions and editors to the host's registries.
 */
public class RestAndDefinitionWiring {
    public static void register() {
        SoapUIActionRegistry actionRegistry = Registries.getActionRegistry();
        actionRegistry.addConfiguredAction(new RenameRestServiceAction());
    }
}
