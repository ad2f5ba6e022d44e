// Stand-in for the SwaggerHub API registry server: serves the versions and definitions of the APIs published to
// it, on this machine, to callers that send its API key.
package com.welvitro.readyapi.integrations.importers.swaggerhub.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwaggerHubStandIn implements AutoCloseable {
    private final HttpServer server;
    private final String apiKey;
    private final Map<String, List<JSONObject>> apis = new ConcurrentHashMap<>();
    private final Map<String, String> definitions = new ConcurrentHashMap<>();

    /**
     * Starts on a free port of the loopback address.
     */
    public SwaggerHubStandIn(String apiKey) throws IOException {
        this(0, apiKey);
    }

    /**
     * Starts on the port (0 for a free one) of the loopback address.
     */
    public SwaggerHubStandIn(int port, String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apis/", this::handleApis);
        server.createContext("/v1/specs", this::handleSpecs);
        server.start();
    }

    /**
     * Runs the stand-in: {@code SwaggerHubStandIn <port> <api key> <owner>/<name>/<version>=<specification>:<file>...},
     * publishing each definition file as a private version, in the order given.
     */
    public static void main(String[] args) throws IOException {
        SwaggerHubStandIn catalogue = new SwaggerHubStandIn(Integer.parseInt(args[0]), args[1]);
        for (int i = 2; i < args.length; i++) {
            String[] api = args[i].substring(0, args[i].indexOf('=')).split("/");
            String[] specificationAndFile = args[i].substring(args[i].indexOf('=') + 1).split(":", 2);
            catalogue.publish(api[0], api[1], api[2], Instant.now(), specificationAndFile[0],
                    Files.readString(Path.of(specificationAndFile[1])));
        }
        System.out.println("API catalogue stand-in at " + catalogue.getUrl());
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /**
     * Publishes a version of an API; its definition is then at getUrl() + "apis/owner/name/version".
     */
    public void publish(String owner, String name, String version, Instant modified) {
        JSONObject entry = new JSONObject()
                .put("name", name)
                .put("properties", new JSONArray()
                        .put(new JSONObject().put("type", "Swagger").put("url", getUrl() + "apis/" + owner + "/" + name + "/" + version))
                        .put(new JSONObject().put("type", "X-Version").put("value", version))
                        .put(new JSONObject().put("type", "X-Modified").put("value", modified.toString())));
        apis.computeIfAbsent("/apis/" + owner + "/" + name, path -> new CopyOnWriteArrayList<>()).add(entry);
    }

    /**
     * Publishes a private version of an API with its specification (such as "openapi-3.0.0") and definition, which is
     * then served at getUrl() + "apis/owner/name/version".
     */
    public void publish(String owner, String name, String version, Instant modified, String specification,
                        String definition) {
        publish(owner, name, version, modified);
        List<JSONObject> versions = apis.get("/apis/" + owner + "/" + name);
        versions.get(versions.size() - 1).getJSONArray("properties")
                .put(new JSONObject().put("type", "X-Specification").put("value", specification))
                .put(new JSONObject().put("type", "X-Private").put("value", "true"));
        definitions.put("/apis/" + owner + "/" + name + "/" + version, definition);
    }

    private void handleApis(HttpExchange exchange) throws IOException {
        List<JSONObject> versions = apis.get(exchange.getRequestURI().getPath());
        String definition = definitions.get(exchange.getRequestURI().getPath());
        if (definition != null && apiKey.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            byte[] bytes = definition.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            respond(exchange, 401, new JSONObject().put("message", "Bad API key"));
        } else if (versions == null) {
            respond(exchange, 404, new JSONObject().put("message", "No such API"));
        } else {
            respond(exchange, 200, new JSONObject().put("totalCount", versions.size()).put("apis", new JSONArray(versions)));
        }
    }

    /**
     * The specs listing of an on-premise server: the latest published version of each API with all its versions
     * (X-Versions), a page of "limit" entries (page counted from 0) whose name contains "query" and of the
     * "specification" when one is asked for, sorted by NAME or UPDATED (by name when none is asked for) in ASC or DESC
     * "order".
     */
    private void handleSpecs(HttpExchange exchange) throws IOException {
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            respond(exchange, 401, new JSONObject().put("message", "Bad API key"));
            return;
        }
        Map<String, String> params = new java.util.HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            params.put(nameAndValue[0], nameAndValue.length > 1
                    ? java.net.URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
        }
        String query = params.getOrDefault("query", "").toLowerCase();
        String specification = params.get("specification");
        Comparator<JSONObject> order = "UPDATED".equals(params.get("sort"))
                ? Comparator.comparing(entry -> Instant.parse(property(entry, "X-Modified")))
                : Comparator.comparing(entry -> entry.getString("name"));
        List<JSONObject> latest = apis.values().stream().map(SwaggerHubStandIn::latestWithVersions)
                .filter(entry -> entry.getString("name").toLowerCase().contains(query))
                .filter(entry -> specification == null || specification.equals(property(entry, "X-Specification")))
                .sorted("DESC".equals(params.get("order")) ? order.reversed() : order).toList();
        int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
        int from = Math.min(latest.size(), Integer.parseInt(params.getOrDefault("page", "0")) * limit);
        respond(exchange, 200, new JSONObject().put("totalCount", latest.size())
                .put("apis", new JSONArray(latest.subList(from, Math.min(latest.size(), from + limit)))));
    }

    private static JSONObject latestWithVersions(List<JSONObject> versions) {
        JSONObject latest = new JSONObject(versions.get(versions.size() - 1).toString());
        latest.getJSONArray("properties").put(new JSONObject().put("type", "X-Versions").put("value",
                versions.stream().map(version -> property(version, "X-Version")).collect(Collectors.joining(","))));
        return latest;
    }

    private static String property(JSONObject entry, String type) {
        JSONArray properties = entry.getJSONArray("properties");
        for (int i = 0; i < properties.length(); i++) {
            if (type.equals(properties.getJSONObject(i).getString("type"))) {
                return properties.getJSONObject(i).optString("value", null);
            }
        }
        return null;
    }

    private void respond(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
