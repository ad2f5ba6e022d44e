/*
 * Drives the Git panel and the Project menu of the running application. It checks connecting a
 * project to a remote repository, both when the project already has a repository and when
 * connecting must first create one. It also checks launching or setting up the Git console.
 * Remotes are bare repositories in the JUnit temporary folder, reached by file URIs. The shared
 * account store is emptied and given one tester account before each connect. Each test ends by
 * closing any Git panel. The console test needs a POSIX file system, because it marks a shell
 * script executable.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.eviware.soapui.settings.WsdlSettings;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.HttpCredentials;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.UUID;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Constants;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.eviware.soapui.plugins.vcs.GitTestSupport.bareRepository;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.button;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.click;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.closeGitPanel;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.find;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.openExampleProject;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.openProjectInRepository;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.showGitPanel;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.waitForDialogWithButton;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GitRemoteAndConsoleTest {
    @TempDir
    Path folder;

    @AfterEach
    void closePanel() {
        // Runs after each test even when the test fails, so a panel left open does not disturb the
        // next test's dialog lookups.
        closeGitPanel();
    }

    @Test
    void connectsProjectToRemoteWithAnAccountAfterAFailedConnectionTest() throws Exception {
        WsdlProjectPro project = openProjectInRepository(folder);
        GitCredentialStorage storage = GitCredentialStorage.instance();
        // The ids are copied before deleting, so the loop walks a fixed list. After this, the only
        // account is the one added next, so the connection must use it.
        new ArrayList<>(storage.getCredentialsIdList()).forEach(storage::deleteCredentials);
        UUID account = storage.addCredentials(new HttpCredentials("tester", "tester", "secret"));
        // The URL string is made before the repository exists. Later asserts compare it verbatim
        // with the stored remote URL and with the credential key.
        String remoteUrl = folder.resolve("remote.git").toUri().toString();
        bareRepository(folder.resolve("remote.git")).close();
        GitPanel panel = showGitPanel(project);

        click(panel, "Connect to Remote");
        click(waitForDialogWithButton("Configure Git", "Use Account"), "Use Account");
        JDialog repositoryDialog = waitForDialogWithButton("Select Repository", "Select");
        // The first showing text field in the repository dialog is taken as the URL field.
        JTextField url = find(repositoryDialog, JTextField.class, field -> true);
        // A file URI to a folder that was never created must fail with a cannot be reached error.
        // The dialog and field are reused afterwards for the second try.
        ReadyApiTestApp.onEdt(() -> url.setText(folder.resolve("missing.git").toUri().toString()));
        click(repositoryDialog, "Select");
        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").contains("cannot be reached"));

        ReadyApiTestApp.onEdt(() -> url.setText(remoteUrl));
        click(repositoryDialog, "Select");
        // Waiting for the Push button signals that the panel has switched to its connected state.
        button(panel, "Push");
        assertEquals(remoteUrl, GitCommandHelper.getRemoteRepositoryUrl(project));
        // The account picked in the dialog is recorded against the remote URL.
        assertEquals(account, GitRepositoryStorage.instance().getCredentialId(remoteUrl));
        try (Git bare = Git.open(folder.resolve("remote.git").toFile())) {
            // A master ref in the bare remote shows that connecting also pushed the existing
            // commit.
            assertNotNull(bare.getRepository().resolve(Constants.MASTER));
        }
    }

    @Test
    void aNewRepositoryConnectedToARemoteMakesItsInitialCommitAsTheAccount() throws Exception {
        // Turned off before the Configure Git dialogs run. The panel tests assert that finishing
        // those dialogs leaves it on.
        ApplicationEnvironment.getSettings().setBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES, false);
        WsdlProjectPro project = openExampleProject(folder);
        // The example project has no repository yet, so after the remote is chosen the flow goes
        // on through the Configure Git dialogs.
        Git bare = selectRemoteWithAnAccount(project);
        click(waitForDialogWithButton("Configure Git", "Continue"), "Continue");
        JDialog preferences = waitForDialogWithButton("Configure Git", "Configure all settings");
        click(preferences, "Configure all settings");
        click(preferences, "Continue");
        // The initial commit reaches the remote after the clicks have returned, so the bare
        // repository is polled until master resolves.
        waitUntil(() -> resolves(bare, Constants.MASTER), "the initial commit is pushed");
        // The author name of the remote's newest commit must be the account's tester name.
        assertEquals("tester", bare.log().call().iterator().next().getAuthorIdent().getName());
        bare.close();
    }

    @Test
    void aConnectCancelledAtTheCompositeQuestionLeavesTheOverviewNotConnected() throws Exception {
        WsdlProjectPro project = openExampleProject(folder);
        // The project's desktop panel is opened before connecting, and its component is kept so
        // the test can check which button it shows afterwards.
        Container overview = ReadyApiTestApp.onEdt(() -> UISupport.showDesktopPanel(project).getComponent());
        selectRemoteWithAnAccount(project).close();
        // The dialog is found by its Continue button, but Cancel is clicked.
        click(waitForDialogWithButton("Configure Git", "Continue"), "Cancel");
        // If the overview still offers Configure Git, the project was left unconnected; if it
        // doesn't, button fails the test on timeout.
        button(overview, "Configure Git");
    }

    @Test
    void launchesGitConsoleInProjectFolderFromProjectMenu() throws Exception {
        WsdlProjectPro project = openProjectInRepository(folder);
        Path output = folder.resolve("console-folder.txt");
        Path console = folder.resolve("console.sh");
        // The script writes its working folder to a file, so the test can see where the console
        // started. The output path is single-quoted for the shell.
        Files.writeString(console, "#!/bin/sh\npwd > '" + output + "'\n");
        // Gives owner-only execute permission. This call throws on file systems without POSIX
        // attributes.
        Files.setPosixFilePermissions(console, PosixFilePermissions.fromString("rwx------"));

        // First points the setting at a script that does not exist, to check that the error
        // message names it.
        ApplicationEnvironment.getSettings().setString(SoapUIPreferencesAction.GIT_CONSOLE_SETTING, folder.resolve("none.sh").toString());
        JMenuItem launch = ReadyApiTestApp.onEdt(() -> projectMenuItem("Launch Git Console"));
        waitUntil(launch::isEnabled, "the menu item is enabled for the composite project");
        // Queued rather than run while waiting, because the click leads to a message dialog that
        // closeMessageDialog must find and close.
        ReadyApiTestApp.later(launch::doClick);
        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").contains("none.sh"));

        ApplicationEnvironment.getSettings().setString(SoapUIPreferencesAction.GIT_CONSOLE_SETTING, console.toString());
        // With a real script the click can run while the test waits, since no dialog is expected.
        ReadyApiTestApp.onEdt(() -> launch.doClick());
        waitUntil(() -> Files.exists(output), "the console has started");
        // The redirect can create the file before pwd writes to it, so its trimmed content is
        // polled until it equals the project folder.
        waitUntil(() -> read(output).equals(project.getPath()), "the console has written its folder");
    }

    @Test
    void opensGitPreferencesWhenNoConsoleIsSet() throws Exception {
        openProjectInRepository(folder);
        // With no console path set, the menu offers Set Up Git Console instead of Launch Git
        // Console.
        ApplicationEnvironment.getSettings().setString(SoapUIPreferencesAction.GIT_CONSOLE_SETTING, null);
        JMenuItem setUp = ReadyApiTestApp.onEdt(() -> projectMenuItem("Set Up Git Console"));
        waitUntil(setUp::isEnabled, "the menu item is enabled for the composite project");
        ReadyApiTestApp.later(setUp::doClick);
        JDialog preferences = ReadyApiTestApp.waitForDialog("Preferences");
        // The Add Account button is the sign that the Git settings were opened.
        button(preferences, "Add Account");
        // Disposed here because closeGitPanel closes only Git panels.
        ReadyApiTestApp.onEdt(preferences::dispose);
    }

    /**
     * Connect to Remote Repository with a new account and a new bare repository's URL; gives that repository.
     */
    private Git selectRemoteWithAnAccount(WsdlProjectPro project) throws Exception {
        GitCredentialStorage storage = GitCredentialStorage.instance();
        new ArrayList<>(storage.getCredentialsIdList()).forEach(storage::deleteCredentials);
        storage.addCredentials(new HttpCredentials("tester", "tester", "secret"));
        // Left open and returned, so the caller must close it.
        Git bare = bareRepository(folder.resolve("remote.git"));
        click(showGitPanel(project), "Connect to Remote Repository");
        click(waitForDialogWithButton("Configure Git", "Use Account"), "Use Account");
        JDialog repositoryDialog = waitForDialogWithButton("Select Repository", "Select");
        JTextField url = find(repositoryDialog, JTextField.class, field -> true);
        ReadyApiTestApp.onEdt(() -> url.setText(folder.resolve("remote.git").toUri().toString()));
        click(repositoryDialog, "Select");
        return bare;
    }

    private static JMenuItem projectMenuItem(String text) {
        // The menu bar is read again on each pass, and a hidden Project menu is skipped.
        for (int i = 0; i < ReadyApiTestApp.app().getMainWindow().getJMenuBar().getMenuCount(); i++) {
            JMenu menu = ReadyApiTestApp.app().getMainWindow().getJMenuBar().getMenu(i);
            if ("Project".equals(menu.getText()) && menu.isVisible()) {
                // Opening the menu brings its items up to date with the selected project.
                menu.setSelected(true);
                menu.setSelected(false);
                for (int j = 0; j < menu.getItemCount(); j++) {
                    // JMenu.getItem gives null for components that are not menu items, such as
                    // separators, hence the null check.
                    if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) {
                        return menu.getItem(j);
                    }
                }
            }
        }
        // Reached only when no visible Project menu holds an item with the text.
        throw new AssertionError("No Project menu item " + text);
    }

    private static boolean resolves(Git git, String revision) {
        try {
            // resolve gives null while the revision does not exist yet. Errors also count as not
            // resolved, so waitUntil keeps polling.
            return git.getRepository().resolve(revision) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static String read(Path file) {
        try {
            // Trimmed to drop pwd's trailing newline. Any read error gives an empty string, which
            // does not match the project path.
            return Files.readString(file).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
