/*
 * Drives the Git panel of the running application on a copy of the example project. It checks
 * creating a local repository, committing and pushing, creating a branch after a rejected name,
 * and switching branches with uncommitted changes. The panel's work finishes after the click
 * returns, so results are checked by polling the repository with JGit through waitUntil. The
 * reading helpers turn any error into an empty result, so a poll retries instead of failing. Each
 * test ends by closing the Git panel.
 */
package com.eviware.soapui.plugins.vcs.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.settings.WsdlSettings;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.HttpCredentials;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.eviware.soapui.plugins.vcs.GitTestSupport.bareRepository;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.button;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.click;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.closeGitPanel;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.enabled;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.find;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.openExampleProject;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.openProjectInRepository;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.repositoryOf;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.showGitPanel;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.waitForDialogWithButton;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GitPanelTest {
    @TempDir
    Path folder;

    @AfterEach
    void closePanel() {
        closeGitPanel();
    }

    @Test
    void createsLocalRepositoryAfterConfiguringGitUnlessCancelled() throws Exception {
        // Turned off so that the later assertion can show that configuring Git turns pretty
        // printing on.
        ApplicationEnvironment.getSettings().setBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES, false);
        WsdlProjectPro project = openExampleProject(folder);
        GitPanel panel = showGitPanel(project);

        click(panel, "Create Local Repository");
        // The dialog is found by its Continue button, but Cancel is clicked.
        click(waitForDialogWithButton("Configure Git", "Continue"), "Cancel");
        // A fixed pause lets any work started by the cancelled dialog show up before the checks
        // that nothing was created.
        Thread.sleep(500);
        assertFalse(project.isComposite());
        // A repository would appear in petstore-project, the folder next to the copied
        // petstore-project.xml file.
        assertFalse(new File(folder.toFile(), "petstore-project/.git").exists());

        click(panel, "Create Local Repository");
        click(waitForDialogWithButton("Configure Git", "Continue"), "Continue");
        JDialog preferences = waitForDialogWithButton("Configure Git", "Configure all settings");
        click(preferences, "Configure all settings");
        click(preferences, "Continue");

        File repository = folder.resolve("petstore-project").toFile();
        // Polls until the history holds exactly one commit, Initial commit. A repository that is
        // missing reads as an empty list.
        waitUntil(() -> headMessages(repository).equals(List.of("Initial commit")), "the initial commit is made");
        try (Git git = Git.open(repository)) {
            // A clean status shows that the commit took in every project file.
            assertTrue(git.status().call().isClean());
        }
        assertTrue(project.isComposite());
        assertTrue(ApplicationEnvironment.getSettings().getBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES));
        // A Commit button shows that the panel has left its no-repository view.
        button(panel, "Commit");
    }

    @Test
    void commitsChangesWithTheMessageAndPushesThem() throws Exception {
        WsdlProjectPro project = openProjectInRepository(folder);
        Path remote = folder.resolve("remote.git");
        bareRepository(remote).close();
        try (Git git = repositoryOf(project)) {
            // origin points at the bare repository by file URI, the same string that is used as
            // the credential key below.
            git.remoteAdd().setName("origin").setUri(new org.eclipse.jgit.transport.URIish(remote.toUri().toString())).call();
        }
        GitCredentialStorage accounts = GitCredentialStorage.instance();
        new ArrayList<>(accounts.getCredentialsIdList()).forEach(accounts::deleteCredentials);
        // The account is tied to the remote URL directly. Its name and its second field are
        // asserted below as the commit author's name and email.
        GitRepositoryStorage.instance().setCredentialId(remote.toUri().toString(),
                accounts.addCredentials(new HttpCredentials("Release Bot", "bot@example.com", "")));
        // An untracked file gives the panel a change to list.
        Files.writeString(Path.of(project.getPath(), "notes.txt"), "release notes");
        GitPanel panel = showGitPanel(project);

        // The Push button is awaited as a sign that the panel has loaded.
        button(panel, "Push");
        waitUntil(() -> enabled(panel, "Commit"), "the change is listed");
        // The editable text area is taken as the commit message field.
        JTextArea message = find(panel, JTextArea.class, area -> area.isEditable());
        ReadyApiTestApp.onEdt(() -> message.setText("Add release notes"));
        click(panel, "Commit");
        try (Git git = repositoryOf(project)) {
            // A history of two means the initial commit from setup plus the new commit; JGit's log
            // lists the newest first.
            waitUntil(() -> headMessages(git).size() == 2, "the commit is made");
            assertEquals("Add release notes", headMessages(git).get(0));
            PersonIdent author = git.log().setMaxCount(1).call().iterator().next().getAuthorIdent();
            assertEquals(List.of("Release Bot", "bot@example.com"), List.of(author.getName(), author.getEmailAddress()));
            assertTrue(git.status().call().isClean());
        }

        click(panel, "Push");
        // The push reports through a message dialog titled Push, whose text must mention pushed.
        assertTrue(ReadyApiTestApp.closeMessageDialog("Push").contains("pushed"));
        try (Git bare = Git.open(remote.toFile())) {
            assertEquals("Add release notes",
                    bare.log().add(bare.getRepository().resolve(Constants.MASTER)).call().iterator().next().getShortMessage());
        }
    }

    @Test
    void createsBranchAfterRetryingAnInvalidName() throws Exception {
        WsdlProjectPro project = openProjectInRepository(folder);
        GitPanel panel = showGitPanel(project);

        click(panel, "Create Branch");
        JDialog nameDialog = waitForDialogWithButton("Create Branch", "Create Branch");
        JTextField firstName = find(nameDialog, JTextField.class, field -> true);
        // Git does not allow two consecutive dots in a branch name, so bad..name is rejected.
        ReadyApiTestApp.onEdt(() -> firstName.setText("bad..name"));
        click(nameDialog, "Create Branch");
        // The rejection dialog offers Retry, which brings the name dialog back.
        click(waitForDialogWithButton("Create Branch", "Retry"), "Retry");

        JDialog retryDialog = waitForDialogWithButton("Create Branch", "Create Branch");
        JTextField name = find(retryDialog, JTextField.class, field -> true);
        // The retried dialog keeps the rejected name for editing.
        assertEquals("bad..name", ReadyApiTestApp.onEdt(() -> name.getText()));
        ReadyApiTestApp.onEdt(() -> name.setText("feature-1"));
        click(retryDialog, "Create Branch");

        try (Git git = repositoryOf(project)) {
            // Creating the branch also checks it out.
            waitUntil(() -> branchOf(git).equals("feature-1"), "the new branch is checked out");
        }
    }

    @Test
    void switchesBranchFromTheComboDiscardingChangesOnlyWhenConfirmed() throws Exception {
        WsdlProjectPro project = openProjectInRepository(folder);
        try (Git git = repositoryOf(project)) {
            // dev starts at master's commit, so the only difference when switching is the
            // untracked notes file.
            git.branchCreate().setName("dev").call();
        }
        Path notes = Path.of(project.getPath(), "notes.txt");
        Files.writeString(notes, "draft");
        GitPanel panel = showGitPanel(project);
        JComboBox<?> branches = find(panel, JComboBox.class, combo -> true);

        // Queued, because selecting in the combo opens a confirmation dialog.
        ReadyApiTestApp.later(() -> branches.setSelectedItem("dev"));
        click(waitForDialogWithButton("Switch Branch", "Discard and Switch"), "Cancel");
        try (Git git = repositoryOf(project)) {
            // After Cancel, the combo shows master again and the uncommitted file is kept.
            waitUntil(() -> "master".equals(ReadyApiTestApp.onEdt(() -> branches.getSelectedItem())), "the combo reverts");
            assertEquals("master", branchOf(git));
            assertTrue(Files.exists(notes));

            ReadyApiTestApp.later(() -> branches.setSelectedItem("dev"));
            click(waitForDialogWithButton("Switch Branch", "Discard and Switch"), "Discard and Switch");
            waitUntil(() -> branchOf(git).equals("dev"), "the branch is switched");
        }
        // Discarding also removed the untracked file.
        assertFalse(Files.exists(notes));
        // The switch reloads the project, so the panel ends up on a new project object at the same
        // path.
        waitUntil(() -> panel.getSelectedProject() != project && panel.isDisplayable(), "the panel follows the reloaded project");
        assertEquals(project.getPath(), panel.getSelectedProject().getPath());
    }

    private static List<String> headMessages(Git git) {
        try {
            // Short messages of the log from HEAD, newest first. An error gives an empty list, so
            // callers keep polling.
            return StreamSupport.stream(git.log().call().spliterator(), false).map(RevCommit::getShortMessage).toList();
        } catch (Exception e) {
            return List.of();
        }
    }

    private static List<String> headMessages(File repository) {
        try (Git git = Git.open(repository)) {
            // Opens and closes the repository on each call, so a folder that does not exist yet
            // only gives an empty list.
            return headMessages(git);
        } catch (Exception e) {
            return List.of();
        }
    }

    private static String branchOf(Git git) {
        try {
            // Short name of the checked-out branch, for example master. Errors give an empty
            // string.
            return git.getRepository().getBranch();
        } catch (Exception e) {
            return "";
        }
    }
}
