/*
 * Tests the Backup Test History and Restore Test History items of the File menu. The first test
 * imports a small project from XML and runs its only test case from the editor twice, taking a
 * backup after the first run. It then restores the backup and expects the editor's History list to
 * drop back to one run. The second test builds a zip that holds only a text file and expects the
 * restore to report an error. Menu items are clicked with later, and the file chooser in the
 * dialog each one opens is filled in and approved on the EDT.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.history.view.ProjectRunHistoryView;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TestHistoryBackupRestoreTest {
    /**
     * One suite, one test case and one Groovy step whose script is just 1, so a run needs no
     * network and each run adds one entry to the history.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Kept'>"
            + "<con:testSuite name='Suite'><con:testCase name='Case'><con:testStep type='groovy' name='One'><con:config>"
            + "<script>1</script></con:config></con:testStep></con:testCase></con:testSuite></con:soapui-project>";

    @Test
    void fileMenuBacksUpTheTestHistoryAndRestoresItIntoTheOpenHistory(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("kept.xml"), PROJECT);
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        try {
            WsdlTestCase testCase = project.getTestSuiteList().getFirst().getTestCaseAt(0);
            // After the test case is selected, its desktop panel is fetched and cast to the Pro
            // test case panel.
            ReadyApiTestApp.select(testCase);
            ProWsdlTestCaseDesktopPanel panel = onEdt(() ->
                    (ProWsdlTestCaseDesktopPanel) ApplicationEnvironment.getDesktop().getDesktopPanel(testCase));
            onEdt(() -> panel.getTabbedPane().setSelectedIndex(panel.getTabbedPane().indexOfTab("History")));
            // The runs list is the first JList inside the panel's run history view, found after
            // the History tab has been selected.
            JList<?> runs = onEdt(() -> ReadyApiTestApp.findComponents(ReadyApiTestApp.findComponents(panel,
                    ProjectRunHistoryView.class).getFirst(), JList.class).getFirst());
            runAndWaitFor(panel, runs, 1);
            File zip = dir.resolve("history.zip").toFile();

            chooseFile("Backup Test History", "Select Filename", zip);
            assertEquals("Test History backed up successfully", ReadyApiTestApp.closeMessageDialog("Backup Complete"));
            // A non-empty file shows that the backup wrote something; its contents are not
            // inspected.
            assertTrue(zip.length() > 0);

            // A second run after the backup makes the list hold two entries, so the restore must
            // bring it back to the one run the backup held.
            runAndWaitFor(panel, runs, 2);
            chooseFile("Restore Test History", "Restore Test History", zip);
            assertEquals("Test History restored successfully", ReadyApiTestApp.closeMessageDialog("Restore Complete"));
            waitForRuns(runs, 1);
            // The list in the editor that is still open must show the restored history without the
            // editor being reopened.
            assertEquals(1, onEdt(runs.getModel()::getSize));
        } finally {
            onEdt(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
        }
    }

    private static void runAndWaitFor(ProWsdlTestCaseDesktopPanel panel, JList<?> runs, int count) throws Exception {
        // Waiting on the size of the list, rather than on the run itself, keeps the check on what
        // the editor shows.
        onEdt(() -> panel.runModelItem(false));
        waitForRuns(runs, count);
        assertEquals(count, onEdt(runs.getModel()::getSize));
    }

    private static void waitForRuns(JList<?> runs, int count) throws InterruptedException {
        // Up to 100 polls at 100 ms; on timeout the loop just ends, so callers assert the size
        // themselves.
        for (int i = 0; i < 100 && onEdt(runs.getModel()::getSize) != count; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void restoreRefusesAZipWithoutTheDatabase(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        File zip = dir.resolve("other.zip").toFile();
        // The zip holds only notes.txt, with no database entry, which the restore must refuse.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            out.putNextEntry(new ZipEntry("notes.txt"));
            out.write("not a database".getBytes());
        }

        chooseFile("Restore Test History", "Restore Test History", zip);

        // Only the message prefix is fixed; the rest of the message varies with the failure.
        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").startsWith("Test History restore failed: "));
    }

    private static void chooseFile(String menuItem, String dialogTitle, File file) throws InterruptedException {
        JMenuItem item = onEdt(() -> {
            // The File menu is taken to be the menu bar's first menu, and an item is matched by
            // its exact text.
            JMenu fileMenu = ReadyApiTestApp.app().getMainWindow().getJMenuBar().getMenu(0);
            for (Component component : fileMenu.getMenuComponents()) {
                if (component instanceof JMenuItem candidate && menuItem.equals(candidate.getText())) {
                    return candidate;
                }
            }
            throw new AssertionError("No menu item " + menuItem);
        });
        // The item is clicked with later because it opens a dialog, which waitForDialog then finds
        // by title.
        ReadyApiTestApp.later(item::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog(dialogTitle);
        onEdt(() -> {
            JFileChooser chooser = findChooser(dialog.getContentPane());
            // Setting the file and approving it submits the chooser as if the user had picked that
            // file and confirmed.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    private static JFileChooser findChooser(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JFileChooser chooser) {
                return chooser;
            }
            // Descends depth first; a subtree that holds a chooser is searched a second time to
            // return it.
            if (component instanceof Container child && findChooser(child) != null) {
                return findChooser(child);
            }
        }
        return null;
    }
}
