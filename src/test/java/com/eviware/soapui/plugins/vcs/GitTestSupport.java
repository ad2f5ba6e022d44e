/*
 * Helpers shared by the Git tests. They open a copy of the example project in the running test
 * application, put it in a local Git repository, open its Git panel, and find, wait for and click
 * Swing components. Component work goes to the event thread: onEdt hands back a result from there,
 * while later queues work without waiting. Waits poll from the test thread every 100 ms for up to
 * 200 tries, about 20 seconds, and fail with an AssertionError that names what was awaited. A
 * project must be opened before showGitPanel is called, and closeGitPanel serves as test teardown.
 */
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;

/**
 * Projects with Git repositories for the Git tests, and finding and clicking in their windows.
 */
public class GitTestSupport {
    /**
     * A copy of the example project opened in the running program and selected in the navigator.
     */
    public static WsdlProjectPro openExampleProject(Path folder) throws IOException {
        // The returned application is ignored; the call is made for its effect on the test
        // application before the workspace is used.
        ReadyApiTestApp.app();
        Path file = folder.resolve("petstore-project.xml");
        // Files.copy fails if the target already exists, so each call needs a fresh folder, such
        // as a JUnit temporary folder. The source path is relative to the working directory.
        Files.copy(Path.of("examples/petstore-project.xml"), file);
        // The import runs on the event thread, and its result is cast to WsdlProjectPro.
        WsdlProjectPro project = ReadyApiTestApp.onEdt(
                () -> (WsdlProjectPro) ApplicationEnvironment.getWorkspace().importProject(file.toString()));
        ReadyApiTestApp.select(project);
        return project;
    }

    /**
     * The project as a composite project in a Git repository with one commit.
     */
    public static WsdlProjectPro openProjectInRepository(Path folder) throws IOException {
        WsdlProjectPro project = openExampleProject(folder);
        // Composite mode is set before Git is activated and the initial commit is made.
        // repositoryOf later opens project.getPath() as the repository folder.
        project.setComposite(true, true);
        GitIntegration.INSTANCE.activateFor(project);
        // Leaves the repository with one commit. The commit test relies on this when it waits for
        // a history of two.
        VcsUtils.makeInitialCommitIfNeed(project);
        return project;
    }

    public static Git bareRepository(Path folder) throws GitAPIException {
        // A bare repository serves as the remote in tests and is reached by a file URI. Callers
        // close the returned Git when they need only the folder.
        return Git.init().setBare(true).setDirectory(folder.toFile()).call();
    }

    public static Git repositoryOf(WsdlProjectPro project) throws IOException {
        // The caller owns the returned Git and closes it, as the tests do with try-with-resources.
        return Git.open(new File(project.getPath()));
    }

    public static GitPanel showGitPanel(WsdlProjectPro project) throws InterruptedException {
        ReadyApiTestApp.select(project);
        AbstractButton gitButton = ReadyApiTestApp.toolbarButton("Git");
        // The toolbar button's enabled state updates after the selection changes, so it is polled
        // rather than read once.
        waitUntil(gitButton::isEnabled, "the Git button follows the selection");
        ReadyApiTestApp.onEdt(() -> gitButton.doClick());
        // The panel is found as a dialog titled with the project name and cast to GitPanel.
        return (GitPanel) ReadyApiTestApp.waitForDialog(project.getName());
    }

    public static void closeGitPanel() {
        ReadyApiTestApp.onEdt(() -> {
            for (Window window : Window.getWindows()) {
                // Only windows that are still displayable are disposed, so calling this when no
                // panel is open, or twice, does nothing.
                if (window instanceof GitPanel && window.isDisplayable()) {
                    window.dispose();
                }
            }
        });
    }

    public static void waitUntil(BooleanSupplier condition, String description) throws InterruptedException {
        // 200 polls of 100 ms each give about 20 seconds. The condition is checked before each
        // sleep, so a condition that is already true returns at once.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Timed out waiting until " + description);
    }

    /**
     * The first component of the type in the container that matches, searched depth first; null if none.
     */
    public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> condition) {
        return ReadyApiTestApp.onEdt(() -> findIn(container, type, condition));
    }

    private static <T extends Component> T findIn(Container container, Class<T> type, Predicate<T> condition) {
        for (Component component : container.getComponents()) {
            // The predicate sees only showing components of the requested type, so it can call
            // that type's methods without checks. A component that is not showing is never
            // returned.
            if (type.isInstance(component) && component.isShowing() && condition.test(type.cast(component))) {
                return type.cast(component);
            }
            // JComponent extends Container, so the search also descends into buttons and fields.
            // The first match in depth-first order wins: for example, a button in an earlier
            // nested panel beats a later top-level one.
            if (component instanceof Container child) {
                T found = findIn(child, type, condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean enabled(Container container, String buttonText) {
        // A shown button with the text that is disabled counts the same as no button at all.
        return find(container, AbstractButton.class, button -> buttonText.equals(button.getText()) && button.isEnabled()) != null;
    }

    public static AbstractButton button(Container container, String text) throws InterruptedException {
        // The wait and the lookup are separate searches, so the button returned is the first match
        // found by the second search.
        waitUntil(() -> find(container, AbstractButton.class, button -> text.equals(button.getText())) != null,
                "a button " + text + " shows");
        return find(container, AbstractButton.class, button -> text.equals(button.getText()));
    }

    /**
     * Clicks without waiting, as the click may open a modal dialog.
     */
    public static void click(Container container, String text) throws InterruptedException {
        AbstractButton button = button(container, text);
        // The click runs later, so callers that need its outcome must wait for it, for example
        // with waitForDialogWithButton or waitUntil.
        ReadyApiTestApp.later(button::doClick);
    }

    /**
     * Waits for a shown dialog with the title that holds a button with the text.
     */
    public static JDialog waitForDialogWithButton(String title, String buttonText) throws InterruptedException {
        // Uses the same 200 tries of 100 ms as waitUntil. A pass matches only a dialog that has
        // both the title and the button, so a titled dialog whose button is not yet added keeps
        // the wait going.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog dialog && dialog.isShowing() && title.equals(dialog.getTitle())
                        && find(dialog, AbstractButton.class, button -> buttonText.equals(button.getText())) != null) {
                    return dialog;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog '" + title + "' with a button " + buttonText + " appeared");
    }
}
