package com.welvitro.ready.ui;

import com.eviware.soapui.plugins.vcs.actions.GitPanelToolbarAction;
import com.eviware.soapui.plugins.vcs.actions.LaunchGitConsoleAction;
import com.eviware.soapui.ready.ClassicModuleGui;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.ui.actions.ReadyApiCommonActionGroups;

/**
 * Hands the Git actions to the host: the Git button of the main toolbar, and the Git console in the
 * project's pop-up menu and in the Project menu.
 */
public class GitWiring {
    public static void register() {
        // The Git actions and panel parts read the selected project from the provider, which follows
        // the selection from its first use on.
        SelectedModelItemProvider.getInstance();
        SoapUIActionRegistry actionRegistry = Registries.getActionRegistry();
        actionRegistry.addAction(GitPanelToolbarAction.ID, new GitPanelToolbarAction());
        actionRegistry.getActionGroup(ReadyApiCommonActionGroups.READY_API_GLOBAL_TOOL_BAR_ACTIONS).addMapping(
                new SoapUIActionMapping(GitPanelToolbarAction.ID, "Git", "Shows the Git panel of the selected project", null));

        LaunchGitConsoleAction launchGitConsoleAction = new LaunchGitConsoleAction();
        actionRegistry.addConfiguredAction(launchGitConsoleAction);
        SoapUIActionGroup projectActions = actionRegistry.getActionGroup(ClassicModuleGui.PROJECT_ACTIONS);
        if (projectActions == null) {
            projectActions = new SoapUIActionGroup(ClassicModuleGui.PROJECT_ACTIONS, "Project");
            actionRegistry.addActionGroup(projectActions);
        }
        projectActions.addMapping(new SoapUIActionMapping(launchGitConsoleAction.getId(), null, null, null));
    }
}
