package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.actions.LaunchGitConsoleAction;
import com.eviware.soapui.ready.ClassicModuleGui;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;

import java.util.List;
import java.util.Map;

/**
 * Registers the actions annotated with {@link ActionConfiguration} and puts each into the menu of
 * its target type. Runs once the core and its settings exist.
 */
public class PluginActionRegistrar {
    private static final Map<Class<?>, String> ACTION_GROUPS_BY_TARGET_TYPE = Map.of(
            WsdlProjectPro.class, ClassicModuleGui.PROJECT_ACTIONS);

    public static void register(SoapUIActionRegistry registry) {
        for (SoapUIAction<?> action : List.<SoapUIAction<?>>of(new LaunchGitConsoleAction())) {
            Class<?> targetType = action.getClass().getAnnotation(ActionConfiguration.class).targetType();
            String groupId = ACTION_GROUPS_BY_TARGET_TYPE.get(targetType);
            SoapUIActionGroup group = registry.getActionGroup(groupId);
            if (group == null) {
                group = new SoapUIActionGroup(groupId, groupId);
                registry.addActionGroup(group);
            }
            registry.addAction(action.getId(), action);
            group.addMapping(new SoapUIActionMapping(action.getId(), null, null, null));
        }
    }
}
