/*
 * Static helpers shared by Git setup actions. Each helper shows its dialogs or alerts through
 * UISupport and reports failure by a boolean or an error alert instead of throwing.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.vcs.git.ui.ConfigureGitDialog;

import java.io.IOException;

import javax.swing.AbstractAction;

import org.apache.commons.lang3.StringUtils;

public abstract class InitGitRepositoryAction extends AbstractAction {
    protected static final MessageSupport messages = MessageSupport.getMessages(InitGitRepositoryAction.class);

    protected static boolean convertProjectToComposite(WsdlProjectPro project) {
        ConfigureGitDialog dialog = new ConfigureGitDialog();
        UISupport.showDialog(dialog);

        // Cancelling the configuration dialog leaves the project unchanged.
        if (dialog.isCancelled()) {
            return false;
        }
        project.setComposite(true, false);

        return true;
    }

    protected static void saveProject(WsdlProjectPro project, String repositoryLocation) {
        try {
            // A blank location means the project is saved to the path it already has.
            if (StringUtils.isNotBlank(repositoryLocation)) {
                project.setPath(repositoryLocation);
                project.save(repositoryLocation);
            } else {
                project.save();
            }
        } catch (IOException e) {
            // The IOException is shown as an alert and not rethrown, so callers get no signal that
            // the save failed.
            showErrorAlert(messages.get("CreateLocalRepositoryAction.SaveProject.Error"));
        }
    }

    protected static boolean isProjectSaved(WsdlProjectPro project) {
        // A project counts as saved when its path is non-blank.
        return StringUtils.isNotBlank(project.getPath());
    }

    protected static void showErrorAlert(String message) {
        UISupport.showErrorMessage(message);
    }
}
