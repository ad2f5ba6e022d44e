// Stand-in for the host platform's controller of the discovery recording proxy: an HTTP proxy on this machine (the JDK's
// HTTP server and client) that forwards each request a client sends through it and hands the transaction to a recorder.
// With HTTPS on, a second port takes CONNECT requests and speaks TLS to the client with a certificate for the host
// signed by the proxy's root CA (SystemProxyManager), which the client must trust. Pointing the Windows system proxy at
// the recording proxy is never done: the controller only keeps whether it was asked to and reports that. Given a tunnel
// endpoint, it forwards the requests sent to it directly (not as a proxy) to that endpoint, which may be HTTPS.
package com.eviware.soapui.impl.rest.discovery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.eviware.soapui.impl.wsdl.monitor.sslproxy.SystemProxyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.net.ssl.SSLSocket;

public class RestDiscoveryProxyController {
    private static final Set<String> HOP_HEADERS = Set.of("connection", "content-length", "expect", "host", "upgrade",
            "keep-alive", "proxy-connection", "proxy-authorization", "te", "trailer", "transfer-encoding");
    private final String host;
    private int port;
    private int httpsPort;
    private boolean httpsEnabled;
    private boolean systemProxySet;
    private String tunnelEndpoint;
    private HttpServer server;
    private ServerSocket httpsServer;
    private HttpServer tlsServer;
    private HttpClient httpsClient;
    private ExecutorService executor;
    private Consumer<DiscoveredRequest> recorder = request -> {
    };
    private final List<RestDiscoveryProxyStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final HttpClient client = HttpClient.newBuilder().proxy(HttpClient.Builder.NO_PROXY)
            .followRedirects(HttpClient.Redirect.NEVER).connectTimeout(Duration.ofSeconds(10)).build();

    /**
     * The host and port the recording proxy listens on.
     */
    public RestDiscoveryProxyController(String host, int port) {
        this(host, port, port + 1);
    }

    public RestDiscoveryProxyController(String host, int port, int httpsPort) {
        this.host = host;
        this.port = port;
        this.httpsPort = httpsPort;
    }

    public void setSystemProxyPorts() {
        systemProxySet = true;
    }

    public void resetSystemProxyPorts() {
        systemProxySet = false;
    }

    /**
     * The recording proxy while it is set as the system proxy, else "none".
     */
    public String getCurrentWindowsProxyString() {
        return systemProxySet ? host + ":" + port : "none";
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public void addProxyStatusListener(RestDiscoveryProxyStatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeProxyStatusListener(RestDiscoveryProxyStatusListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * The endpoint, such as "https://host:8443", that requests sent straight to this port go to.
     */
    public void setTunnelEndpoint(String tunnelEndpoint) {
        this.tunnelEndpoint = tunnelEndpoint.replaceAll("/+$", "");
    }

    /**
     * Where each forwarded transaction goes.
     */
    public void setRecorder(Consumer<DiscoveredRequest> recorder) {
        this.recorder = recorder;
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    /**
     * Listens on the loopback interface at the port; a port in use is reported as unavailable.
     */
    public synchronized void startProxy() {
        if (server != null) {
            return;
        }
        try {
            HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            created.createContext("/", this::forward);
            executor = Executors.newCachedThreadPool();
            created.setExecutor(executor);
            created.start();
            server = created;
            fireHttpStatus(ProxyStatus.RUNNING);
        } catch (IOException e) {
            fireHttpStatus(ProxyStatus.PORT_UNAVAILABLE);
        }
        startHttpsProxy();
    }

    /**
     * With HTTPS on and the proxy running, listens for CONNECT requests on the HTTPS port of the loopback interface.
     */
    private synchronized void startHttpsProxy() {
        if (httpsServer != null) {
            return;
        }
        if (!httpsEnabled || server == null) {
            fireHttpsStatus(ProxyStatus.STOPPED);
            return;
        }
        try {
            httpsClient = HttpClient.newBuilder().proxy(HttpClient.Builder.NO_PROXY).sslContext(SystemProxyManager.clientContext())
                    .followRedirects(HttpClient.Redirect.NEVER).connectTimeout(Duration.ofSeconds(10)).build();
            tlsServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            tlsServer.createContext("/", exchange -> forward(exchange, httpsClient,
                    URI.create("https://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI())));
            tlsServer.setExecutor(executor);
            tlsServer.start();
            httpsServer = new ServerSocket(httpsPort, 50, InetAddress.getLoopbackAddress());
            ServerSocket listening = httpsServer;
            executor.submit(() -> acceptTunnels(listening));
            fireHttpsStatus(ProxyStatus.RUNNING);
        } catch (IOException | GeneralSecurityException e) {
            stopHttpsProxy();
            fireHttpsStatus(ProxyStatus.PORT_UNAVAILABLE);
        }
    }

    private synchronized void stopHttpsProxy() {
        if (tlsServer != null) {
            tlsServer.stop(0);
            tlsServer = null;
        }
        if (httpsServer != null) {
            try {
                httpsServer.close();
            } catch (IOException e) {
                // closing a listening socket that is already gone
            }
            httpsServer = null;
        }
    }

    private void acceptTunnels(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Socket client = listening.accept();
                executor.submit(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Answers the client's CONNECT, speaks TLS to it as the host it asked for and passes the plain HTTP on to the
     * local server that forwards it over HTTPS.
     */
    private void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            String[] requestLine = readHead(in).split("\r\n")[0].split(" ");
            OutputStream out = client.getOutputStream();
            if (requestLine.length < 2 || !"CONNECT".equals(requestLine[0])) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String authority = requestLine[1];
            String host = authority.contains(":") ? authority.substring(0, authority.lastIndexOf(':')) : authority;
            out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket tls = (SSLSocket) SystemProxyManager.serverContext(host.replaceAll("^\\[|]$", "")).getSocketFactory()
                    .createSocket(client, host, client.getPort(), true);
            tls.setUseClientMode(false);
            try (tls; Socket plain = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
                executor.submit(() -> pipe(tls.getInputStream(), plain.getOutputStream(), plain));
                pipe(plain.getInputStream(), tls.getOutputStream(), tls);
            }
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            // the client went away or the tunnel was closed
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int ended = 0;
        while (ended < 4) {
            int next = in.read();
            if (next < 0) {
                break;
            }
            head.write(next);
            ended = (next == '\r' || next == '\n') ? ended + 1 : 0;
        }
        return head.toString(StandardCharsets.US_ASCII);
    }

    private static Void pipe(InputStream from, OutputStream to, Socket target) throws IOException {
        try {
            from.transferTo(to);
        } finally {
            if (!target.isClosed()) {
                target.shutdownOutput();
            }
        }
        return null;
    }

    public synchronized void stopProxy() {
        if (server == null) {
            return;
        }
        stopHttpsProxy();
        server.stop(0);
        executor.shutdownNow();
        server = null;
        fireHttpStatus(ProxyStatus.STOPPED);
        fireHttpsStatus(ProxyStatus.STOPPED);
    }

    /**
     * Moves the proxy to another port; a running proxy is started again there.
     */
    public synchronized void changePort(int newPort) {
        boolean running = server != null;
        stopProxy();
        port = newPort;
        if (running) {
            startProxy();
        } else {
            fireHttpStatus(ProxyStatus.STOPPED);
        }
    }

    public synchronized void changeHttpsPort(int newPort) {
        stopHttpsProxy();
        httpsPort = newPort;
        startHttpsProxy();
    }

    public synchronized void setHttpsEnabled(boolean enabled) {
        stopHttpsProxy();
        httpsEnabled = enabled;
        startHttpsProxy();
    }

    private void fireHttpStatus(ProxyStatus status) {
        statusListeners.forEach(listener -> listener.onHttpProxyStatusChange(port, status));
    }

    private void fireHttpsStatus(ProxyStatus status) {
        statusListeners.forEach(listener -> listener.onHttpsProxyStatusChange(httpsPort, status));
    }

    private void forward(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        if (tunnelEndpoint != null && !uri.isAbsolute()) {
            uri = URI.create(tunnelEndpoint + uri);
        } else if (!uri.isAbsolute() || !"http".equalsIgnoreCase(uri.getScheme())) {
            try (exchange) {
                answer(exchange, 400, "Not a proxy request: set this address as the client's HTTP proxy");
            }
            return;
        }
        forward(exchange, client, uri);
    }

    private void forward(HttpExchange exchange, HttpClient client, URI uri) throws IOException {
        try (exchange) {
            byte[] requestContent = exchange.getRequestBody().readAllBytes();
            HttpRequest.Builder request = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(60))
                    .method(exchange.getRequestMethod(), requestContent.length == 0 ? HttpRequest.BodyPublishers.noBody()
                            : HttpRequest.BodyPublishers.ofByteArray(requestContent));
            Map<String, List<String>> requestHeaders = new HashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> {
                if (!HOP_HEADERS.contains(name.toLowerCase())) {
                    requestHeaders.put(name, values);
                    values.forEach(value -> request.header(name, value));
                }
            });
            HttpResponse<byte[]> response;
            try {
                response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
            } catch (IOException | InterruptedException e) {
                answer(exchange, 502, "The recording proxy could not reach " + uri.getRawAuthority() + ": " + e);
                return;
            }
            Map<String, List<String>> responseHeaders = new HashMap<>();
            response.headers().map().forEach((name, values) -> {
                if (!HOP_HEADERS.contains(name.toLowerCase()) && !name.startsWith(":")) {
                    responseHeaders.put(name, values);
                    exchange.getResponseHeaders().put(name, values);
                }
            });
            byte[] body = response.body();
            exchange.sendResponseHeaders(response.statusCode(), body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            recorder.accept(new DiscoveredRequest(exchange.getRequestMethod(), uri, requestHeaders, requestContent,
                    response.statusCode(), responseHeaders, body));
        }
    }

    private static void answer(HttpExchange exchange, int status, String message) throws IOException {
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
