// Stand-in for the host platform's listener of the virtual-response steps: a server on the step's host and port that
// serves until one request was taken.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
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
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> handler.handle(exchange, call));
        server.start();
        try {
            return call.get(timeoutSeconds, TimeUnit.SECONDS);
        } finally {
            server.stop(0);
        }
    }
}
