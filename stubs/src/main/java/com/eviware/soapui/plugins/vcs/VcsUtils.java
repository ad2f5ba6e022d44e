// Stand-in for the host platform's helpers of the version-control features: analytics, save, reload, history.
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.plugins.vcs.actions.CreateRemoteRepositoryAction;
import com.eviware.soapui.plugins.vcs.ui.history.GitPanelHistoryTable;
import com.eviware.soapui.plugins.vcs.ui.history.GitPanelHistoryTableModel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import java.io.IOException;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class VcsUtils {
    private static final String INITIAL_COMMIT_MESSAGE = "Initial commit";

    public static void sendAnalyticsActionGitDialog(String action) {
        Analytics.getAnalyticsManager().trackAction(AnalyticsManager.Category.ACTION, "GitDialog",
                Analytics.createParameterMap("action", action));
    }

    public static void sendAnalyticsAction(String action) {
        Analytics.getAnalyticsManager().trackAction(AnalyticsManager.Category.ACTION, action, null);
    }

    public static void sendAnalyticsAction(ReadyApiActions action, WsdlProjectPro project) {
        Analytics.getAnalyticsManager().trackAction(AnalyticsManager.Category.ACTION, action.name(), null);
    }

    /**
     * Saves the project to its file or folder; the saved instance is returned.
     */
    public static WsdlProjectPro saveProject(WsdlProjectPro project) throws IOException {
        project.save();
        return project;
    }

    /**
     * Opens the project again from disk after its files changed; null when that was not possible.
     */
    public static WsdlProjectPro reloadProject(WsdlProjectPro project) {
        VcsLoadSaveSupport.setUpdateProjectInProgress(true);
        try {
            return (WsdlProjectPro) ApplicationEnvironment.getWorkspace().reloadProject(project);
        } finally {
            VcsLoadSaveSupport.setUpdateProjectInProgress(false);
        }
    }

    /**
     * Connects the project to a remote repository the user picks.
     */
    public static boolean addRemoteRepositoryForVcs(WsdlProjectPro project) {
        return CreateRemoteRepositoryAction.initRemoteRepository(project);
    }

    /**
     * Commits all files of a repository that has no commit yet; false when that commit failed.
     */
    public static boolean makeInitialCommitIfNeed(WsdlProjectPro project) {
        GitIntegration git = GitIntegration.INSTANCE;
        if (!git.getProjectHistory(project, 1).isEmpty()) {
            return true;
        }
        Collection<VcsUpdate> updates = git.getLocalRepositoryUpdates(project);
        if (updates.isEmpty()) {
            return true;
        }
        try {
            return git.commit(updates, INITIAL_COMMIT_MESSAGE).getCommitStatus() == CommitResult.CommitStatus.SUCCESSFUL;
        } catch (VcsIntegrationException e) {
            UISupport.showErrorMessage(e.getMessage());
            return false;
        }
    }

    public static void showFullCommitHistory(WsdlProjectPro project) {
        GitPanelHistoryTable table = new GitPanelHistoryTable(
                new GitPanelHistoryTableModel(GitIntegration.INSTANCE.getProjectHistory(project, Integer.MAX_VALUE)));
        JOptionPane.showMessageDialog(UISupport.getMainFrame(), new JScrollPane(table), project.getName(),
                JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * The stand-in project keeps all of its content in one file, so every path belongs to the project itself.
     */
    public static ModelItem getModelItemForPath(String relativePath, WsdlProjectPro project) {
        return project;
    }
}
