// Stand-in for the host platform's listener of the virtual-response steps: a server on the step's host and port that
// serves until one request was taken; the running virtual services serve their requests with its helpers.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public final class OneRequestServer {
    /**
     * Answers one exchange; completes the call with the request it takes, or leaves it open for the next one.
     */
    public interface Handler<T> {
        void handle(HttpExchange exchange, CompletableFuture<T> call) throws IOException;
    }

    private OneRequestServer() {
    }

    /**
     * Hands the call to the caller (so that it can be cancelled), serves until the handler completes it and stops;
     * a TimeoutException when no request was taken in time, a CancellationException when the call was cancelled.
     */
    public static <T> T awaitRequest(String host, int port, int timeoutSeconds, Consumer<CompletableFuture<T>> started,
                                     Handler<T> handler) throws Exception {
        CompletableFuture<T> call = new CompletableFuture<>();
        started.accept(call);
        HttpServer server = start(new InetSocketAddress(host, port), exchange -> handler.handle(exchange, call));
        try {
            return call.get(timeoutSeconds, TimeUnit.SECONDS);
        } finally {
            server.stop(0);
        }
    }

    /**
     * A server at the address that hands every exchange to the handler until it is stopped.
     */
    public static HttpServer start(InetSocketAddress address, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Sends the status with the content (none when empty) and closes the exchange.
     */
    public static void respond(HttpExchange exchange, int status, String contentType, String content) throws IOException {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
