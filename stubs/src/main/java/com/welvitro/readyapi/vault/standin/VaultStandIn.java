// Stand-in for a secrets vault server on this machine: answers GET /v1/<path> with {"data":{"value":...}} from
// the secrets it was given, asking for the token (X-Vault-Token) and namespace (X-Vault-Namespace) it was given.
package com.welvitro.readyapi.vault.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class VaultStandIn implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final String token;
    private final String namespace;

    /**
     * Starts on the port (0 for a free one) of the loopback address; a null token or namespace is not asked for.
     */
    public VaultStandIn(int port, String token, String namespace) throws IOException {
        this.token = token;
        this.namespace = namespace;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/", this::handle);
        server.start();
    }

    /**
     * Runs the stand-in: {@code VaultStandIn <port> <token> path=value...}.
     */
    public static void main(String[] args) throws IOException {
        VaultStandIn vault = new VaultStandIn(Integer.parseInt(args[0]), args[1], null);
        for (int i = 2; i < args.length; i++) {
            vault.putSecret(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        System.out.println("Vault stand-in at " + vault.getAddress());
    }

    public String getAddress() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void putSecret(String path, String value) {
        secrets.put(path, value);
    }

    /**
     * Every HTTP method is answered as a read here, so a PUT or POST gets the stored secret or a
     * 404 instead of writing it as a real vault server would; the body also holds only data with
     * its single value field, without the request and lease fields a real server adds.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/v1/".length());
        int status;
        Object answer;
        if (token != null && !token.equals(exchange.getRequestHeaders().getFirst("X-Vault-Token"))) {
            status = 403;
            answer = Map.of("errors", new String[]{"permission denied"});
        } else if (namespace != null && !Objects.equals(namespace, exchange.getRequestHeaders().getFirst("X-Vault-Namespace"))) {
            status = 404;
            answer = Map.of("errors", new String[]{"no namespace " + exchange.getRequestHeaders().getFirst("X-Vault-Namespace")});
        } else if (!secrets.containsKey(path)) {
            status = 404;
            answer = Map.of("errors", new String[0]);
        } else {
            status = 200;
            answer = Map.of("data", Map.of("value", secrets.get(path)));
        }
        byte[] body = new ObjectMapper().writeValueAsString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
