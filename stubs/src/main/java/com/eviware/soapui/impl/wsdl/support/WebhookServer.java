// Stand-in for the host platform's webhook listener: an HTTP server on this machine (JDK HttpServer) that hands
// each call to the webhook step waiting for its path. Host and port are the settings readyapi.webhook.host and
// readyapi.webhook.port (default localhost:9096).
package com.eviware.soapui.impl.wsdl.support;

import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.monitor.ReadyApiMonitorRunType;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public class WebhookServer {
    private static final Map<String, CompletableFuture<String>> waiting = new ConcurrentHashMap<>();
    private static HttpServer server;

    /**
     * Starts listening unless it already does.
     */
    public static synchronized void start(ReadyApiMonitorRunType runType) throws IOException {
        if (server != null) {
            return;
        }
        String host = System.getProperty("readyapi.webhook.host", "localhost");
        int port = Integer.getInteger("readyapi.webhook.port", 9096);
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> {
            String path = normalize(exchange.getRequestURI().getPath());
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            CompletableFuture<String> call = waiting.remove(path);
            int status = call == null ? 404 : 200;
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            if (call != null) {
                call.complete(exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : ": " + body));
            }
        });
        server.start();
    }

    public static synchronized void stop(ReadyApiMonitorRunType runType) {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        waiting.values().forEach(call -> call.cancel(true));
        waiting.clear();
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    /**
     * The next call to the path: completes with its method, path and body; cancelled when the server stops.
     */
    public static synchronized CompletableFuture<String> expectCall(String path) {
        if (server == null) {
            throw new IllegalStateException("The webhook listener is not running");
        }
        return waiting.computeIfAbsent(normalize(path), key -> new CompletableFuture<>());
    }

    private static String normalize(String path) {
        String trimmed = path == null ? "" : path.trim();
        return trimmed.startsWith("/") ? trimmed : "/" + trimmed;
    }
}
