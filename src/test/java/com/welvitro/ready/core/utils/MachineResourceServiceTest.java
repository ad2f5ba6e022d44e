/*
 * Tests the machine resource service's free-port search and its file lock across processes. The
 * port test occupies a port with a server socket. The lock test starts a second JVM running
 * OtherInstance, waits for its "locked" line, tries the lock, then releases the child and locks
 * successfully.
 */
package com.welvitro.ready.core.utils;

import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.core.exception.ReadyApiException;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MachineResourceServiceTest {

    @Test
    void findFreePortSkipsAPortInUse() throws Exception {
        MachineResourceService service = ReadyApiTestApp.injector().getInstance(MachineResourceService.class);
        // Port 0 makes the system pick a free port, which the socket holds until the block ends.
        try (ServerSocket busy = new ServerSocket(0)) {
            int port = busy.getLocalPort();
            assertFalse(service.isPortFree(port));
            // Starting at the busy port the search must move past it, e.g. busy 50000 yields 50001
            // or higher.
            assertTrue(service.findFreePortStartingFrom(port) > port);
        }
        // 0 and 65536 lie outside the TCP range 1 to 65535, and both must raise ReadyApiException.
        assertThrows(ReadyApiException.class, () -> service.findFreePortStartingFrom(0));
        assertThrows(ReadyApiException.class, () -> service.findFreePortStartingFrom(65536));
    }

    /** Holds the lock file in another JVM until its standard input closes. */
    public static class OtherInstance {
        public static void main(String[] args) throws Exception {
            try (RandomAccessFile file = new RandomAccessFile(args[0], "rw"); FileLock lock = file.getChannel().lock()) {
                System.out.println("locked");
                System.in.read();
            }
        }
    }

    @Test
    void lockHeldByAnotherProcessIsRefusedUntilReleased() throws Exception {
        MachineResourceService service = new MachineResourceService();
        String name = "tcore-" + UUID.randomUUID();
        Path lockFile = ReadyApiPaths.relativeToReadyApiDataDir(name + ".lock");
        Process other = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                Path.of(OtherInstance.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(),
                OtherInstance.class.getName(), lockFile.toString()).start();
        try {
            // Reading the first line waits until the child really holds the lock.
            assertEquals("locked", new BufferedReader(new InputStreamReader(other.getInputStream())).readLine());
            // A lock held by another process surfaces as OverlappingFileLockException.
            assertThrows(OverlappingFileLockException.class, () -> service.tryAcquireLock(name));
        } finally {
            // Closing stdin ends the child's read and releases its lock; waitFor makes sure it has
            // exited first.
            other.getOutputStream().close();
            other.waitFor();
        }
        FileLock lock = service.tryAcquireLock(name);
        assertTrue(lock.isValid());
        // A second attempt from the same JVM while the lock is held is refused the same way.
        assertThrows(OverlappingFileLockException.class, () -> service.tryAcquireLock(name));
        lock.channel().close();
        Files.delete(lockFile);
    }
}
