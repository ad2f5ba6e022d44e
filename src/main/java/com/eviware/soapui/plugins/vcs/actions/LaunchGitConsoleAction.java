/*
 * Adds a project context menu action that opens the configured Git console in the project folder,
 * or opens the Git preferences page when no console path is set. The console path comes from the
 * "VcsSettings@git" setting and is cached at construction. As a settings listener, the action
 * refreshes that cache when the setting changes and switches its caption between the "set up" and
 * "launch" texts. It is enabled only for composite projects.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.settings.SettingsListener;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

@ActionConfiguration(targetType = WsdlProjectPro.class)
public class LaunchGitConsoleAction extends AbstractVcsAction implements SettingsListener {
    private static final MessageSupport messages = MessageSupport.getMessages(LaunchGitConsoleAction.class);
    /**
     * Cached console path; null or blank until the setting is configured.
     */
    private String gitPath;

    public LaunchGitConsoleAction() {
        super(messages.get("LaunchGitConsoleAction.LaunchGit.Name"), messages.get("LaunchGitConsoleAction.LaunchGit.Description"));
        Settings settings = ApplicationEnvironment.getSettings();
        this.gitPath = settings.getString("VcsSettings@git", null);
        changeContextMenuItemCaptionIfNeeded(gitPath);
        // The listener keeps gitPath and the caption in step with later edits of the setting.
        settings.addSettingsListener(this);
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        if (project == null) {
            return;
        }

        if (!StringUtils.isBlank(gitPath)) {
            try {
                VcsUtils.sendAnalyticsAction(messages.get("LaunchGitConsoleAction.LaunchGit.Name"));
                File file = new File(gitPath);
                // A configured path that no longer exists produces an error naming that path, and
                // nothing is launched.
                if (!file.exists()) {
                    UISupport.showErrorMessage(String.format(messages.get("LaunchGitConsoleAction.ErrorMessage"), gitPath));
                    return;
                }

                String path = project.getPath();
                if (StringUtils.isBlank(path)) {
                    return;
                }

                File projectFile = new File(path);
                // Only a project path that is a directory launches anything; a file path ends the
                // method silently.
                if (projectFile.isDirectory()) {
                    ProcessBuilder pb = new ProcessBuilder();
                    // The regex matches a path containing "/Terminal.app" followed by "/" or the
                    // end of the string. For example, "/Applications/Utilities/Terminal.app" is a
                    // directory and is opened with "open -a", while
                    // ".../Terminal.app/Contents/MacOS/Terminal" is run directly. In both cases
                    // the project folder is passed as an argument.
                    if (UISupport.isMac() && gitPath.matches(".*/Terminal\\.app(/|$).*")) {
                        if (file.isDirectory()) {
                            pb.command("open", "-a", gitPath, projectFile.getAbsolutePath());
                        } else {
                            pb.command(gitPath, projectFile.getAbsolutePath());
                        }
                    } else {
                        // Any other console is started with no arguments, using the project folder
                        // as its working directory.
                        pb.command(gitPath)
                                .directory(projectFile);
                    }
                    pb.start();
                    // The start analytics event is sent only after the process has started without
                    // an exception.
                    VcsUtils.sendAnalyticsAction(ReadyApiActions.START_GIT_CONSOLE, project);
                }
            } catch (IOException e) {
                // A failed launch is logged only; the user sees no message.
                Logging.logError(e);
            }
        } else {
            VcsUtils.sendAnalyticsAction(messages.get("LaunchGitConsoleAction.SetUpGit.Name"));
            // With no console configured, the action opens the preferences on their "Git" page.
            SoapUIPreferencesAction.getInstance().show("Git");
        }
    }

    @Override
    public boolean shouldBeEnabledFor(WsdlProjectPro projectPro) {
        if (projectPro != null && projectPro.isComposite()) {
            return true;
        }

        return false;
    }

    @Override
    public void settingChanged(String name, String newValue, String oldValue) {
        // Other settings are ignored; a blank new value switches the caption back to "set up".
        if (StringUtils.equals(name, "VcsSettings@git")) {
            this.gitPath = newValue;
            changeContextMenuItemCaptionIfNeeded(gitPath);
        }
    }

    @Override
    public void settingsReloaded() {

    }

    /**
     * The name and description follow the path: a blank path gives the setup texts, and any other
     * path gives the launch texts.
     */
    private void changeContextMenuItemCaptionIfNeeded(String gitPath) {
        if (StringUtils.isBlank(gitPath)) {
            setName(messages.get("LaunchGitConsoleAction.SetUpGit.Name"));
            setDescription(messages.get("LaunchGitConsoleAction.SetUpGit.Description"));
        } else {
            setName(messages.get("LaunchGitConsoleAction.LaunchGit.Name"));
            setDescription(messages.get("LaunchGitConsoleAction.LaunchGit.Description"));
        }
    }
}
