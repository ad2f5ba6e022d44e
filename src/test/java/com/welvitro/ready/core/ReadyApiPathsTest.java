/*
 * Checks that the path helpers resolve directories under the user's home, and that asking for a
 * directory also creates it.
 */
package com.welvitro.ready.core;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReadyApiPathsTest {

    @Test
    void dataLogAndDatabaseDirsAreCreatedUnderUserHome() throws Exception {
        Path home = Path.of(System.getProperty("user.home"));
        // A random suffix gives a directory that cannot exist yet, so the isDirectory check proves
        // moduleDataDir created it. It is deleted right after because it lives in the real home
        // directory.
        Path module = home.resolve("tcore-" + UUID.randomUUID());
        assertFalse(Files.exists(module));
        assertEquals(module, ReadyApiPaths.moduleDataDir(module.getFileName().toString()));
        assertTrue(Files.isDirectory(module));
        Files.delete(module);

        assertEquals(home.resolve(".readyapi"), ReadyApiPaths.readyApiDataDir());
        assertEquals(home.resolve(".readyapi/logs"), ReadyApiPaths.readyApiLogDir());
        assertTrue(Files.isDirectory(home.resolve(".readyapi/logs")));
        assertEquals(home.resolve(".readyapi/data/history.db"), ReadyApiPaths.relativeToReadyApiDatabaseDir("history.db"));
        assertTrue(Files.isDirectory(home.resolve(".readyapi/data")));
    }
}
