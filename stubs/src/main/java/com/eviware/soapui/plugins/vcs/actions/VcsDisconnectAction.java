// Stand-in for the host platform's action that disconnects a project from its remote Git repository; the local
// repository stays.
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.events.RebuildGitPanelMessage;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;

public class VcsDisconnectAction extends AbstractVcsAction {
    public VcsDisconnectAction() {
        super("Disconnect from Git", "Disconnects the project from its remote Git repository");
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        if (!shouldBeEnabledFor(project) || !UISupport.confirm(
                "Disconnect " + project.getName() + " from " + GitCommandHelper.getRemoteRepositoryUrl(project) + "?", getName())) {
            return;
        }
        try (Git git = GitCommandHelper.open(project)) {
            StoredConfig config = git.getRepository().getConfig();
            config.unsetSection("remote", GitCommandHelper.REMOTE_NAME);
            config.save();
        } catch (IOException e) {
            UISupport.showErrorMessage(e.getMessage());
            return;
        }
        EventBus.getEventBus().post(new RebuildGitPanelMessage(project));
        UISupport.refreshGitButton(false);
    }

    @Override
    public boolean shouldBeEnabledFor(WsdlProjectPro project) {
        return GitIntegration.INSTANCE.hasRemoteRepository(project);
    }
}
