package com.welvitro.ready.ui;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.google.inject.Injector;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.ui.actions.ReadyApiCommonActionGroups;
import com.welvitro.ready.ui.actions.file.BackupTestHistoryAction;
import com.welvitro.ready.ui.actions.file.RestoreTestHistoryAction;

/**
 * Hands the workspace's test-history actions to the host's registries.
 */
public class ProjectOverviewWiring {
    public static void register(Injector injector) {
        SoapUIActionRegistry actionRegistry = Registries.getActionRegistry();
        SoapUIActionGroup fileActions = actionRegistry.getActionGroup(ReadyApiCommonActionGroups.READY_API_FILE_ACTIONS);
        BackupTestHistoryAction backup = injector.getInstance(BackupTestHistoryAction.class);
        addToGroup(actionRegistry, fileActions, new FileMenuAction(backup, backup::externalPerform));
        RestoreTestHistoryAction restore = injector.getInstance(RestoreTestHistoryAction.class);
        addToGroup(actionRegistry, fileActions, new FileMenuAction(restore, restore::externalPerform));
    }

    private static void addToGroup(SoapUIActionRegistry actionRegistry, SoapUIActionGroup group,
                                   AbstractSoapUIAction<?> action) {
        actionRegistry.addAction(action.getId(), action);
        group.addMapping(new SoapUIActionMapping(action.getId(), action.getName(), action.getDescription(), null));
    }

    /**
     * The File menu's caller of a workspace action: enabled while there is a workspace, it runs the
     * action's external perform.
     */
    private static class FileMenuAction extends AbstractSoapUIAction<Workspace> implements TargetProvider<Workspace> {
        private final Runnable externalPerform;

        FileMenuAction(AbstractSoapUIAction<Workspace> action, Runnable externalPerform) {
            super(action.getId(), action.getName(), action.getDescription());
            this.externalPerform = externalPerform;
        }

        @Override
        public Workspace getTargetModelItem() {
            return ApplicationEnvironment.getWorkspace();
        }

        @Override
        public void perform(Workspace workspace, Object param) {
            externalPerform.run();
        }
    }
}
