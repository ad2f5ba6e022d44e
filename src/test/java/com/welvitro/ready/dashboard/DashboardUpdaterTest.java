/*
 * Tests the dashboard updater against a local HTTP server serving files from a map the test
 * changes between runs. Each update call builds a fresh updater for one version, points it at the
 * temporary dashboard folder, starts it and reads the update info. The cases cover download for
 * the matching version, no update for another version, no second download, refusing a file name
 * outside the folder, and falling back to the saved index when the server is gone.
 */
package com.welvitro.ready.dashboard;

import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.DashboardUpdateInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DashboardUpdaterTest {
    @TempDir
    Path dashboard;

    /**
     * A dashboard updates server on this machine that serves the given files.
     */
    private static HttpServer server(Map<String, String> files) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = files.get(exchange.getRequestURI().getPath().substring(1));
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A missing file answers 404 with length -1, meaning no body; otherwise 200 with the
            // exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * The assertions read the dashboard folder right after this returns, so they rely on the
     * download being done by then.
     */
    private Optional<DashboardUpdateInfo> update(HttpServer server, String version, ExecutorService executor) {
        DashboardUpdater updater = new DashboardUpdater("http://localhost:" + server.getAddress().getPort(), version, executor);
        updater.setDashboardDirectory(dashboard.toFile());
        updater.start();
        return updater.getUpdateInfo();
    }

    @Test
    void theUpdateOfThisVersionIsDownloadedOnceAndKeptWhenTheServerIsGone() throws Exception {
        Map<String, String> files = new ConcurrentHashMap<>();
        files.put("dashboard-updates.json", "{\"updates\": [{\"version\": \"3.40\", \"fileName\": \"tiles-3.40.json\"},"
                + " {\"version\": \"3.50\", \"fileName\": \"tiles-3.50.json\"}]}");
        files.put("tiles-3.50.json", "{\"tiles\": 2}");
        // Two threads shared by every updater in the test, shut down at the end.
        ExecutorService executor = Executors.newFixedThreadPool(2);
        HttpServer server = server(files);
        try {
            // Of the 3.40 and 3.50 entries only 3.50 matches, and its file is saved into the
            // dashboard folder.
            assertEquals("tiles-3.50.json", update(server, "3.50", executor).orElseThrow().getFileName());
            assertEquals("{\"tiles\": 2}", Files.readString(dashboard.resolve("tiles-3.50.json")));
            // no update for another version
            assertFalse(update(server, "3.60", executor).isPresent());

            // a file already there is not downloaded again
            files.put("tiles-3.50.json", "{\"tiles\": 3}");
            // The server's copy changed, yet the file on disk keeps its first content.
            assertTrue(update(server, "3.50", executor).isPresent());
            assertEquals("{\"tiles\": 2}", Files.readString(dashboard.resolve("tiles-3.50.json")));

            // an index that names a file outside the dashboard folder gives no update
            files.put("dashboard-updates.json", "{\"updates\": [{\"version\": \"3.50\", \"fileName\": \"../escaped.json\"}]}");
            assertFalse(update(server, "3.50", executor).isPresent());
            // The path points at the temp folder's parent, checking that nothing was written
            // outside the dashboard folder.
            assertFalse(Files.exists(dashboard.resolve("../escaped.json")));
        } finally {
            server.stop(0);
        }

        // without the server the index of the last run is used
        Files.writeString(dashboard.resolve("dashboard-updates.json"),
                "{\"updates\": [{\"version\": \"3.50\", \"fileName\": \"tiles-3.50.json\"}]}");
        // With the server stopped, the index written here into the dashboard folder is what the
        // updater uses.
        assertEquals("tiles-3.50.json", update(server, "3.50", executor).orElseThrow().getFileName());
        executor.shutdownNow();
    }
}
