/*
 * Turns a project into a local Git repository by running a fixed sequence of steps. It records an
 * analytics event, converts a non-composite project after a configuration dialog, and asks for a
 * folder when the project has no path. It then saves the project, activates Git integration, posts
 * an asynchronous Git panel rebuild and makes an initial commit if one is needed. A cancelled
 * dialog, a blank location or a failed activation stops the sequence with false.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.ActivationStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.events.RebuildGitPanelMessage;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.integrations.git.repository.VcsCreateLocalRepo;
import com.welvitro.ready.core.EventBus;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.ui.ChooseRepositoryLocationDialog;

import java.awt.event.ActionEvent;

import org.apache.commons.lang3.StringUtils;

public class CreateLocalRepositoryAction extends InitGitRepositoryAction {
    private WsdlProjectPro project;

    public CreateLocalRepositoryAction(WsdlProjectPro project) {
        this.project = project;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        initLocalRepository(project);
    }

    public static boolean initLocalRepository(WsdlProjectPro project) {
        Analytics.getAnalyticsManager()
                .trackEvent(new VcsCreateLocalRepo(ParameterType.ProductArea.PROJECT_OVERVIEW));
        if (!project.isComposite()) {
            if (!convertProjectToComposite(project)) {
                return false;
            }
        }

        String repositoryLocation = null;
        if (!isProjectSaved(project)) {
            // A location is requested only for unsaved projects; a saved project keeps a null
            // location, so saveProject saves it in place.
            repositoryLocation = chooseRepositoryLocation(project);
            if (StringUtils.isBlank(repositoryLocation)) {
                return false;
            }
        }

        saveProject(project, repositoryLocation);

        // Activation runs after saving because the project must already have its path.
        if (!initRepository(project)) {
            showErrorAlert(messages.get("CreateLocalRepositoryAction.InitRepository.Error"));
            return false;
        }

        // The panel rebuild is posted only after activation succeeds.
        EventBus.getEventBus().postAsync(new RebuildGitPanelMessage(project));

        // The outcome of the initial commit becomes the result of the whole action.
        return VcsUtils.makeInitialCommitIfNeed(project);
    }

    private static String chooseRepositoryLocation(WsdlProjectPro project) {
        ChooseRepositoryLocationDialog dialog = new ChooseRepositoryLocationDialog();
        dialog.setVisible(true);
        return dialog.getRepositoryLocation();
    }

    private static boolean initRepository(WsdlProjectPro project) {
        VcsIntegration vcsIntegration = GitIntegration.INSTANCE;
        ActivationStatus status = vcsIntegration.activateFor(project);
        // Any status other than SUCCESSFUL counts as failure.
        if (status == ActivationStatus.SUCCESSFUL) {
            return true;
        }

        return false;
    }

}
