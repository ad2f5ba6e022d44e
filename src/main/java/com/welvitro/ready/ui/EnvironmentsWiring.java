package com.welvitro.ready.ui;

import com.eviware.soapui.ready.actions.AuthManagerAction;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.functional.view.EnvironmentsToolbarComboBox;
import com.welvitro.ready.ui.actions.ReadyApiCommonActionGroups;
import com.welvitro.ready.ui.toolbar.ToolbarItem;

import javax.swing.JToolBar;

/**
 * Hands the environment parts to the host: the environment selector of the main toolbar, whose
 * "Configure Environments" entry opens the project's environments editor, and the Auth Manager
 * button of the main toolbar.
 */
public class EnvironmentsWiring {
    public static final String AUTH_MANAGER_ACTION_ID = "AuthManagerAction";

    public static void register() {
        SoapUIActionRegistry actionRegistry = Registries.getActionRegistry();
        actionRegistry.addAction(AUTH_MANAGER_ACTION_ID, new AuthManagerAction());
        actionRegistry.getActionGroup(ReadyApiCommonActionGroups.READY_API_GLOBAL_TOOL_BAR_ACTIONS).addMapping(
                new SoapUIActionMapping(AUTH_MANAGER_ACTION_ID, "Auth Manager", "Configures the authorization of the project in the active environment", null));
    }

    /**
     * Each toolbar item goes to its index among the toolbar's components, or last. Its component holds
     * it, as the event bus keeps only weak references to the item's handlers.
     */
    public static void addToolbarItems(JToolBar toolbar) {
        ToolbarItem environments = new EnvironmentsToolbarComboBox();
        environments.getComponent().putClientProperty(ToolbarItem.class, environments);
        toolbar.add(environments.getComponent(), Math.min(environments.getToolbarIndex(), toolbar.getComponentCount()));
    }
}
