// Stand-in for the host platform's action that connects a project to a remote Git repository: pick an account
// and a repository, create the local repository if needed, bind the remote and push.
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.CommitResult;
import com.eviware.soapui.plugins.vcs.GitRepositoryInfo;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.dialogs.SelectGitProfileDialog;
import com.eviware.soapui.plugins.vcs.dialogs.SelectGitRepositoryDialog;
import com.eviware.soapui.plugins.vcs.events.RebuildGitPanelMessage;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;

import java.io.IOException;

import org.eclipse.jgit.api.Git;

public class CreateRemoteRepositoryAction {
    /**
     * False when the user cancelled or a step failed. Choosing the new local repository instead of an account
     * leaves the project local.
     */
    public static boolean initRemoteRepository(WsdlProjectPro project) {
        GitRepositoryInfo repositoryInfo = new GitRepositoryInfo();
        if (!SelectGitProfileDialog.selectProfileForShare(repositoryInfo, project)) {
            return false;
        }
        if (repositoryInfo.getCredentialsId() == null) {
            return GitIntegration.INSTANCE.isActivatedFor(project);
        }
        if (!SelectGitRepositoryDialog.selectRepository(repositoryInfo)) {
            return false;
        }
        // The remote and its account are bound before a new repository's initial commit, which is made as that account.
        String url = repositoryInfo.getRepositoryIdentifier();
        GitRepositoryStorage.instance().setCredentialId(url, repositoryInfo.getCredentialsId());
        if (!GitIntegration.INSTANCE.isActivatedFor(project)) {
            GitIntegration.INSTANCE.setRemoteUrlForNewRepository(url);
            try {
                if (!CreateLocalRepositoryAction.initLocalRepository(project)) {
                    UISupport.refreshGitButton(false);
                    return false;
                }
            } finally {
                GitIntegration.INSTANCE.setRemoteUrlForNewRepository(null);
            }
        }
        try (Git git = GitCommandHelper.open(project)) {
            GitCommandHelper.setRemoteUrl(git, url);
        } catch (IOException e) {
            UISupport.showErrorMessage(e.getMessage());
            return false;
        }
        try {
            CommitResult result = GitIntegration.INSTANCE.pushToRemote(project);
            if (result.getCommitStatus() != CommitResult.CommitStatus.SUCCESSFUL) {
                UISupport.showInfoMessage(result.getResultMessage());
            }
        } catch (VcsIntegrationException e) {
            UISupport.showErrorMessage(e.getMessage());
        }
        EventBus.getEventBus().post(new RebuildGitPanelMessage(project));
        UISupport.refreshGitButton(true);
        return true;
    }
}
