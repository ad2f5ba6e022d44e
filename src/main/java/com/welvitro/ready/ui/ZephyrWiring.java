package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.panels.project.ProjectZephyrConfigurationAction;
import com.welvitro.ready.core.Registries;

/**
 * Hands the Zephyr mapping action of projects to the host's action registry.
 */
public class ZephyrWiring {
    public static void register() {
        Registries.getActionRegistry().addConfiguredAction(new ProjectZephyrConfigurationAction());
    }
}
