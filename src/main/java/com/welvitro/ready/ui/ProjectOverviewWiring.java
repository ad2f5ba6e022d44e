package com.welvitro.ready.ui;

import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Injector;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.ui.actions.ReadyApiCommonActionGroups;
import com.welvitro.ready.ui.actions.file.BackupTestHistoryAction;
import com.welvitro.ready.ui.actions.file.RestoreTestHistoryAction;

/**
 * Hands the workspace's test-history actions to the host's
 * registries.
 */
public class ProjectOverviewWiring {
    public static void register(Injector injector) {
        SoapUIActionRegistry actionRegistry = Registries.getActionRegistry();
        SoapUIActionGroup fileActions = actionRegistry.getActionGroup(ReadyApiCommonActionGroups.READY_API_FILE_ACTIONS);
        addToGroup(actionRegistry, fileActions, injector.getInstance(BackupTestHistoryAction.class));
        addToGroup(actionRegistry, fileActions, injector.getInstance(RestoreTestHistoryAction.class));
    }

    /**
     * The workspace's actions run from the File menu with no target, as their external callers do.
     */
    private static void addToGroup(SoapUIActionRegistry actionRegistry, SoapUIActionGroup group,
                                   AbstractSoapUIAction<?> action) {
        actionRegistry.addAction(action.getId(), action);
        group.addMapping(new SoapUIActionMapping(action.getId(), action.getName(), action.getDescription(), null));
    }
}
