/*
 * Walks through adding a Git account from the Preferences dialog and testing its connection. The
 * Git Authentication dialog first rejects an empty user name, then stores an HTTPS credential once
 * a name and password are filled in. The Test Connection dialog reports a failure for a repository
 * path that was never created and success for a bare repository made in the temporary folder. The
 * dialogs appear asynchronously, so each step waits for the dialog or state it needs before going
 * on.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;

import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.eviware.soapui.plugins.vcs.GitTestSupport.bareRepository;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.click;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.find;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.waitForDialogWithButton;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GitAccountsTest {
    @TempDir
    Path folder;

    @Test
    void addsAnAccountInPreferencesAndTestsItsConnection() throws Exception {
        ReadyApiTestApp.app();
        GitCredentialStorage storage = GitCredentialStorage.instance();
        // The id list is copied before deleting so the storage's collection is not changed while
        // it is iterated, and so the later size check counts only the new account.
        new ArrayList<>(storage.getCredentialsIdList()).forEach(storage::deleteCredentials);
        // Only the repository files on disk are needed, so the returned handle is closed at once.
        bareRepository(folder.resolve("remote.git")).close();
        // Queued with later so this thread can go on and wait for the dialog to appear.
        ReadyApiTestApp.later(() -> SoapUIPreferencesAction.getInstance().show("Git"));
        JDialog preferences = waitForDialogWithButton("Preferences", "Add Account");

        click(preferences, "Add Account");
        JDialog authentication = waitForDialogWithButton("Git Authentication", "Connect");
        click(authentication, "Connect");
        // With empty fields the error appears in a message box whose text is read as it is closed.
        assertEquals("The \"User name\" field cannot be empty.", ReadyApiTestApp.closeMessageDialog("Error"));
        // JPasswordField extends JTextField, so it is excluded to reach the user name field.
        JTextField userName = find(authentication, JTextField.class, field -> !(field instanceof JPasswordField));
        JPasswordField password = find(authentication, JPasswordField.class, field -> true);
        ReadyApiTestApp.onEdt(() -> {
            userName.setText("tester");
            password.setText("secret");
        });
        click(authentication, "Connect");
        // The stored account is polled for rather than checked right after the click.
        waitUntil(() -> storage.getCredentialsIdList().size() == 1, "the account is stored");
        Credentials credentials = storage.getCredentials(storage.getCredentialsIdList().iterator().next());
        // A user name and password give the GIT_HTTPS credential type.
        assertEquals(CredentialsType.GIT_HTTPS, credentials.getType());
        assertEquals("secret", credentials.getPassword());

        click(preferences, "Test Connection");
        JDialog testDialog = waitForDialogWithButton("Test Connection", "Close");
        // The first text field of the test dialog holds the repository URL.
        JTextField url = find(testDialog, JTextField.class, field -> true);
        // A file URI to a folder that does not exist, which must give a failure.
        ReadyApiTestApp.onEdt(() -> url.setText(folder.resolve("missing.git").toUri().toString()));
        click(testDialog, "Test Connection");
        // The outcome appears as an HTML label, which notification finds by its "<html>" prefix.
        waitUntil(() -> notification(testDialog).startsWith("<html>Connection failed"), "the failure shows");
        ReadyApiTestApp.onEdt(() -> url.setText(folder.resolve("remote.git").toUri().toString()));
        click(testDialog, "Test Connection");
        waitUntil(() -> notification(testDialog).contains("Connected successfully."), "the success shows");
        click(testDialog, "Close");
        // OK on Preferences must also dispose the test dialog, which is checked once the
        // preferences have closed.
        click(preferences, "OK");
        waitUntil(() -> !preferences.isDisplayable(), "the preferences close");
        assertTrue(!testDialog.isDisplayable());
    }

    /**
     * Returns the text of the first label starting with "<html>", or "" while there is none yet,
     * so waitUntil can poll it before any result appears.
     */
    private static String notification(JDialog dialog) {
        JLabel label = find(dialog, JLabel.class, candidate -> candidate.getText() != null && candidate.getText().startsWith("<html>"));
        return label == null ? "" : label.getText();
    }
}
