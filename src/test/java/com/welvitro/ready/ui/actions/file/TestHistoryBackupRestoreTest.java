package com.welvitro.ready.ui.actions.file;

import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.db.DatabaseBackupAndRestore;
import com.welvitro.ready.messages.TestHistoryDatabaseRestoredMessage;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.engio.mbassy.listener.Handler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TestHistoryBackupRestoreTest {
    private final DatabaseBackupAndRestore database = new DatabaseBackupAndRestore();
    private final CountDownLatch restored = new CountDownLatch(1);

    @Test
    void fileMenuBacksUpTheTestHistoryAndRestoresIt(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        writeRun("first run");
        int backedUpRuns = countRuns();
        File zip = dir.resolve("history.zip").toFile();

        chooseFile("Backup Test History", "Select Filename", zip);
        assertEquals("Test History backed up successfully", ReadyApiTestApp.closeMessageDialog("Backup Complete"));
        assertTrue(zip.length() > 0);

        writeRun("second run");
        EventBus.getEventBus().register(this);
        try {
            chooseFile("Restore Test History", "Restore Test History", zip);
            assertEquals("Test History restored successfully", ReadyApiTestApp.closeMessageDialog("Restore Complete"));
            assertTrue(restored.await(10, TimeUnit.SECONDS));
        } finally {
            EventBus.getEventBus().unregister(this);
        }
        assertEquals(backedUpRuns, countRuns());
    }

    @Test
    void restoreRefusesAZipWithoutTheDatabase(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        File zip = dir.resolve("other.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            out.putNextEntry(new ZipEntry("notes.txt"));
            out.write("not a database".getBytes());
        }

        chooseFile("Restore Test History", "Restore Test History", zip);

        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").startsWith("Test History restore failed: "));
    }

    @Handler
    public void handleRestored(TestHistoryDatabaseRestoredMessage message) {
        restored.countDown();
    }

    private void writeRun(String name) throws Exception {
        try (Connection connection = DriverManager.getConnection(database.getUrl())) {
            connection.createStatement().execute("CREATE TABLE IF NOT EXISTS RUNS(NAME VARCHAR)");
            connection.createStatement().execute("INSERT INTO RUNS VALUES ('" + name + "')");
        }
    }

    private int countRuns() throws Exception {
        try (Connection connection = DriverManager.getConnection(database.getUrl());
             ResultSet resultSet = connection.createStatement().executeQuery("SELECT COUNT(*) FROM RUNS")) {
            resultSet.next();
            return resultSet.getInt(1);
        }
    }

    private static void chooseFile(String menuItem, String dialogTitle, File file) throws InterruptedException {
        JMenuItem item = onEdt(() -> {
            JMenu fileMenu = ReadyApiTestApp.app().getMainWindow().getJMenuBar().getMenu(0);
            for (Component component : fileMenu.getMenuComponents()) {
                if (component instanceof JMenuItem candidate && menuItem.equals(candidate.getText())) {
                    return candidate;
                }
            }
            throw new AssertionError("No menu item " + menuItem);
        });
        ReadyApiTestApp.later(item::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog(dialogTitle);
        onEdt(() -> {
            JFileChooser chooser = findChooser(dialog.getContentPane());
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    private static JFileChooser findChooser(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JFileChooser chooser) {
                return chooser;
            }
            if (component instanceof Container child && findChooser(child) != null) {
                return findChooser(child);
            }
        }
        return null;
    }
}
