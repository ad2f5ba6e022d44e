/*
 * Checks that the files and directories registered with FileRemover.addFileToDelete are deleted by
 * what launchAsExternalProcess starts, including a folder that still holds a subfolder and a file.
 * The second test registers two paths that are each longer than half of MAX_ENV_VARIABLE_LENGTH.
 * It reads the static startedProcessCount by reflection to confirm that two processes were
 * started. Deletion happens outside the test's thread, so both tests poll until the paths are
 * gone.
 */
package com.welvitro.ready.util;

import com.welvitro.ready.ui.ReadyApiTestApp;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class FileRemoverTest {

    @Test
    void externalProcessDeletesRegisteredFileAndDirectory(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("temp.txt"), "x");
        Path folder = dir.resolve("folder");
        // Creates folder/sub/inner.txt, so the registered directory is not empty when its removal
        // is requested.
        Files.writeString(Files.createDirectories(folder.resolve("sub")).resolve("inner.txt"), "y");

        FileRemover.addFileToDelete(file.toFile());
        FileRemover.addFileToDelete(folder.toFile());
        FileRemover.launchAsExternalProcess();

        waitUntilGone(List.of(file, folder));
    }

    @Test
    void pathsBeyondTheEnvironmentLimitGoToSeparateProcesses(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        List<Path> files = List.of(longPathFile(dir, "a"), longPathFile(dir, "b"));
        // The count is read before launching, so only the difference matters and processes started
        // by earlier tests do not affect it.
        int started = startedProcesses();

        files.forEach(file -> FileRemover.addFileToDelete(file.toFile()));
        FileRemover.launchAsExternalProcess();

        assertEquals(started + 2, startedProcesses());
        waitUntilGone(files);
    }

    /** A file whose path takes just over half of the limit, so two never share one process. */
    private static Path longPathFile(Path dir, String name) throws Exception {
        Path folder = dir.resolve(name);
        // The loop adds 60-character segments until the folder path reaches at least half the
        // limit plus 40. Two such paths together are therefore at least the limit plus 80, before
        // "f.txt" is even added.
        while (folder.toString().length() < FileRemover.MAX_ENV_VARIABLE_LENGTH / 2 + 40) {
            folder = folder.resolve("d".repeat(60));
        }
        return Files.writeString(Files.createDirectories(folder).resolve("f.txt"), "z");
    }

    private static int startedProcesses() throws Exception {
        // setAccessible lets the test read the field whatever its access, and getInt(null) works
        // because the field is static.
        Field count = FileRemover.class.getDeclaredField("startedProcessCount");
        count.setAccessible(true);
        return count.getInt(null);
    }

    private static void waitUntilGone(List<Path> paths) throws InterruptedException {
        // Waits at most 150 × 100 ms, that is 15 seconds, and stops early once none of the paths
        // exists; then each remaining path fails with its own message.
        for (int i = 0; i < 150 && paths.stream().anyMatch(Files::exists); i++) {
            Thread.sleep(100);
        }
        paths.forEach(path -> assertFalse(Files.exists(path), path + " still exists"));
    }
}
