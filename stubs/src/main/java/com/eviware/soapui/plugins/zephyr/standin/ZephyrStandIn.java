// Stand-in for the Jira Cloud and Zephyr Squad Cloud servers: serves the projects, versions, cycles, tests and
// executions it was given, on this machine; Jira checks the account's password, Zephyr the JWT signed with the
// secret key. It keeps the execution updates and comments it receives.
package com.eviware.soapui.plugins.zephyr.standin;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.eviware.soapui.plugins.zephyr.cloud.rest.client.ZFJCloudClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves what the add methods put into maps keyed by project, by project and version ("p/v"), and
 * by cycle. The Jira context checks exact Basic credentials, and the Zephyr context checks a JWT
 * whose qsh claim must equal ZFJCloudClient.requestHash for the same method and URI. Execution
 * updates and comments are only recorded, so searches keep returning the executions as they were
 * added.
 */
public class ZephyrStandIn implements AutoCloseable {
    private static final String ZEPHYR = "/public/rest/api/1.0/";

    private final HttpServer server;
    private final String basicAuth;
    private final String accessKey;
    private final String secretKey;
    private final JSONArray projects = new JSONArray();
    private final Map<String, JSONArray> versions = new HashMap<>();
    private final Map<String, JSONArray> cycles = new HashMap<>();
    private final Map<String, JSONArray> tests = new HashMap<>();
    private final Map<String, JSONArray> executions = new HashMap<>();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    /**
     * Starts on a free port of the loopback address.
     */
    public ZephyrStandIn(String userName, String password, String accessKey, String secretKey) throws IOException {
        this(0, userName, password, accessKey, secretKey);
    }

    /**
     * Starts on the port (0 for a free one) of the loopback address.
     */
    public ZephyrStandIn(int port, String userName, String password, String accessKey, String secretKey) throws IOException {
        this.basicAuth = "Basic " + Base64.getEncoder()
                .encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8));
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rest/api/", this::handleJira);
        server.createContext(ZEPHYR, this::handleZephyr);
        server.start();
    }

    /**
     * Runs the stand-in: {@code ZephyrStandIn <port> <user> <password> <access key> <secret key> item...}, each item
     * one of {@code project:<id>:<name>:<issue type>...}, {@code version:<project id>:<id>:<name>},
     * {@code cycle:<project id>:<version id>:<id>:<name>}, {@code test:<project id>:<issue id>:<key>:<summary>} and
     * {@code execution:<cycle id>:<id>:<issue id>:<issue key>:<summary>}.
     */
    public static void main(String[] args) throws IOException {
        ZephyrStandIn zephyr = new ZephyrStandIn(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
        for (int i = 5; i < args.length; i++) {
            String[] item = args[i].split(":");
            switch (item[0]) {
                case "project" -> zephyr.addProject(item[1], item[2], Arrays.copyOfRange(item, 3, item.length));
                case "version" -> zephyr.addVersion(item[1], item[2], item[3]);
                case "cycle" -> zephyr.addCycle(item[1], item[2], item[3], item[4]);
                case "test" -> zephyr.addTest(item[1], item[2], item[3], item[4]);
                case "execution" -> zephyr.addExecution(item[1], item[2], item[3], item[4], item[5]);
                default -> throw new IllegalArgumentException("Not an item: " + args[i]);
            }
        }
        System.out.println("Jira and Zephyr stand-in at " + zephyr.getUrl());
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void addProject(String id, String name, String... issueTypes) {
        JSONArray types = new JSONArray();
        for (String type : issueTypes) {
            types.put(new JSONObject().put("name", type));
        }
        projects.put(new JSONObject().put("id", id).put("name", name).put("issuetypes", types));
    }

    public void addVersion(String projectId, String id, String name) {
        versions.computeIfAbsent(projectId, key -> new JSONArray()).put(new JSONObject().put("id", id).put("name", name));
    }

    public void addCycle(String projectId, String versionId, String id, String name) {
        cycles.computeIfAbsent(projectId + "/" + versionId, key -> new JSONArray())
                .put(new JSONObject().put("id", id).put("name", name));
    }

    public void addTest(String projectId, String issueId, String key, String summary) {
        tests.computeIfAbsent(projectId, k -> new JSONArray()).put(new JSONObject().put("id", issueId).put("key", key)
                .put("fields", new JSONObject().put("summary", summary)));
    }

    public void addExecution(String cycleId, String executionId, String issueId, String issueKey, String summary) {
        executions.computeIfAbsent(cycleId, k -> new JSONArray()).put(new JSONObject().put("issueId", issueId)
                .put("issueKey", issueKey).put("issueSummary", summary)
                .put("execution", new JSONObject().put("id", executionId).put("issueId", issueId)));
    }

    /**
     * The bodies of the execution updates and comments received, in order.
     */
    public List<JSONObject> getReceived() {
        return received;
    }

    private void handleJira(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange);
        if (!basicAuth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            respond(exchange, 401, new JSONObject().put("errorMessages", new JSONArray().put("Unauthorized")));
        } else if (path.equals("/rest/api/2/myself")) {
            // Unlike Jira, which returns the whole user, this answers with an accountId alone.
            respond(exchange, 200, new JSONObject().put("accountId", "stand-in"));
        } else if (path.equals("/rest/api/2/issue/createmeta")) {
            respond(exchange, 200, new JSONObject().put("projects", projects));
        } else if (path.matches("/rest/api/2/project/[^/]+/versions")) {
            respond(exchange, 200, versions.getOrDefault(path.split("/")[5], new JSONArray()));
        } else if (path.equals("/rest/api/3/search/jql")) {
            // "project = <id> AND issuetype = Test"
            String projectId = query.getOrDefault("jql", "").replaceAll("project = (\\S+) .*", "$1");
            // Unlike Jira, which evaluates the whole JQL, only the project id is taken from it
            // above, and any issue type or other clause is ignored. maxResults defaults to 50 and
            // is capped here at 100, so maxResults=500 returns at most 100 issues from startAt on.
            int maxResults = Math.min(Integer.parseInt(query.getOrDefault("maxResults", "50")), 100);
            respond(exchange, 200, new JSONObject().put("maxResults", maxResults).put("issues",
                    page(tests.getOrDefault(projectId, new JSONArray()), query.get("startAt"), maxResults)));
        } else {
            respond(exchange, 404, new JSONObject().put("errorMessages", new JSONArray().put("Not found")));
        }
    }

    private void handleZephyr(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ZEPHYR.length());
        Map<String, String> query = query(exchange);
        if (!signedForThisRequest(exchange)) {
            respond(exchange, 401, new JSONObject().put("message", "Invalid JWT"));
        } else if (path.equals("serverinfo")) {
            respond(exchange, 200, new JSONObject().put("version", "stand-in"));
        } else if (path.equals("cycles/search")) {
            respond(exchange, 200, cycles.getOrDefault(query.get("projectId") + "/" + query.get("versionId"), new JSONArray()));
        } else if (path.startsWith("executions/search/cycle/")) {
            JSONArray ofCycle = executions.getOrDefault(path.substring("executions/search/cycle/".length()), new JSONArray());
            respond(exchange, 200, new JSONObject().put("totalCount", ofCycle.length())
                    .put("searchObjectList", page(ofCycle, query.get("offset"), 50)));
        } else if (path.equals("executions") || path.startsWith("execution/")) {
            // Unlike Zephyr, the body is stored and not applied. A body that is not a JSON object
            // makes the JSONObject constructor throw.
            received.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            respond(exchange, 200, new JSONObject());
        } else {
            respond(exchange, 404, new JSONObject().put("message", "Not found"));
        }
    }

    private boolean signedForThisRequest(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("JWT ")
                || !accessKey.equals(exchange.getRequestHeaders().getFirst("zapiAccessKey"))) {
            return false;
        }
        try {
            DecodedJWT jwt = JWT.require(Algorithm.HMAC256(secretKey)).withIssuer(accessKey).build()
                    .verify(authorization.substring(4));
            return ZFJCloudClient.requestHash(exchange.getRequestMethod(), exchange.getRequestURI())
                    .equals(jwt.getClaim("qsh").asString());
        } catch (JWTVerificationException e) {
            return false;
        }
    }

    private static JSONArray page(JSONArray all, String start, int size) {
        JSONArray page = new JSONArray();
        int from = start == null ? 0 : Integer.parseInt(start);
        for (int i = from; i < Math.min(all.length(), from + size); i++) {
            page.put(all.get(i));
        }
        return page;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void respond(HttpExchange exchange, int status, Object body) throws IOException {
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
