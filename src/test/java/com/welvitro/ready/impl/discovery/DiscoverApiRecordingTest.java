/*
 * Drives API discovery end to end against a local HTTP server that echoes each request's path and
 * query as JSON. Each test clicks through the Discover API dialogs to a window holding a discovery
 * view. It then sends requests through the recording proxy with a proxied HttpClient and waits for
 * the view's table to list them. Finally it checks the services, requests or mock responses
 * generated from that traffic. The before-each hook stores a free port in the proxy port setting,
 * which proxyPort reads back, and creates a project that the after-each hook removes.
 */
package com.welvitro.ready.impl.discovery;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.impl.rest.discovery.conditionalmatch.ConditionalMatchDiscoveryProvider;
import com.eviware.soapui.impl.rest.discovery.conditionalmatch.ConditionalMatchDiscoveryView;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRule;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRuleEngine;
import com.eviware.soapui.impl.wsdl.mock.dispatch.RestParameterDispatcherContext;
import com.eviware.soapui.impl.wsdl.panels.monitor.SystemProxyPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.impl.wsdl.monitor.sslproxy.SystemProxyManager;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.panels.discovery.DiscoveryProxyView;
import com.welvitro.ready.ui.project.discoverapi.DiscoverAPIDialog;
import com.welvitro.ready.ui.project.discoverapi.DiscoverAPISelectDefinitionDialog;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.app;
import static com.welvitro.ready.ui.ReadyApiTestApp.closeMessageDialog;
import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DiscoverApiRecordingTest {
    /**
     * Plain HTTP server on a system-chosen loopback port; it answers all the recorded traffic
     * except the HTTPS test's.
     */
    private HttpServer api;
    /**
     * Fresh project for each test; generated services and requests go into it.
     */
    private WsdlProjectPro project;

    /**
     * Binds port 0 on loopback to learn a free port number, then closes the socket before
     * returning so a listener of the caller's choice can take the number.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @BeforeEach
    void startApiAndProject() throws IOException {
        app();
        api = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Registering at "/" sends every path to the echo handler, so /pets, /owners and
        // /v1/orders/7 all answer 200.
        api.createContext("/", DiscoverApiRecordingTest::answerWithPath);
        api.start();
        // The discovery proxy listens on the port held in this setting, so each test gets a fresh
        // one; proxyPort reads it back for send.
        ApplicationEnvironment.getSettings().setLong(RestDiscoveryController.HTTP_PORT_SETTING, freePort());
        project = onEdt(() -> (WsdlProjectPro) ((WorkspaceImpl) ApplicationEnvironment.getWorkspace()).createProject("Discovered", null));
    }

    private static void answerWithPath(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        // getRequestURI keeps the query, so a request to /pets?kind=dog is answered with
        // {"path":"/pets?kind=dog"}, the form later assertions compare against.
        byte[] body = ("{\"path\":\"" + exchange.getRequestURI() + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // Sending the byte length fixes Content-Length before the body is written; close ends the
        // exchange.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @AfterEach
    void stop() {
        // Stops the server with no grace delay and removes the project so it does not stay in the
        // shared workspace.
        api.stop(0);
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    private String apiUrl(String path) {
        return "http://127.0.0.1:" + api.getAddress().getPort() + path;
    }

    private static int send(int proxyPort, String method, String url, String body) throws Exception {
        // Every request goes to the proxy at the given port rather than straight to the URL's
        // host.
        HttpClient client = HttpClient.newBuilder().proxy(ProxySelector.of(new InetSocketAddress("127.0.0.1", proxyPort))).build();
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json");
        // A null body becomes an empty one, so GET requests carry no content while still sending
        // the JSON content type.
        request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        // Only the status is returned; 200 shows the request went through the proxy and came back
        // with the echo server's answer.
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString()).statusCode();
    }

    private static int proxyPort() {
        // Reads the stored port, or 0 if it is unset, and narrows the long setting to int.
        return (int) ApplicationEnvironment.getSettings().getLong(RestDiscoveryController.HTTP_PORT_SETTING, 0);
    }

    private static int transactions(javax.swing.JComponent view) {
        // The first JTable in the view is treated as the list of recorded transactions, and its
        // row count is read on the EDT.
        return onEdt(() -> findComponents(view, JTable.class).get(0).getRowCount());
    }

    private static void waitForTransactions(javax.swing.JComponent view, int count) throws InterruptedException {
        // Returns once the count is reached or after 100 tries 100 ms apart; it never fails by
        // itself, so callers assert the count afterwards.
        for (int i = 0; i < 100 && transactions(view) < count; i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Walks the user's path: pick the discovery method by its radio-button text and press Add API.
     * Then either record without a definition or type the definition path and press Add and
     * Record. Returns the first showing dialog holding a DiscoveryView, waiting about ten seconds
     * before failing with an AssertionError.
     */
    private static JDialog openFromDialog(WsdlProjectPro project, String method, String definition) throws Exception {
        // The dialog is shown later on the EDT, leaving this thread free to wait for it by title.
        SwingUtilities.invokeLater(() -> new DiscoverAPIDialog(project).setVisible(true));
        JDialog choose = waitForDialog("Discover API");
        onEdt(() -> {
            findComponents(choose, JRadioButton.class).stream().filter(b -> b.getText().equals(method)).findFirst()
                    .orElseThrow().doClick();
            // Posting the click with invokeLater lets the onEdt block return at once; the next
            // dialog is then awaited from the test thread instead of inside the click.
            SwingUtilities.invokeLater(() -> findButton(choose, "Add API").doClick());
        });
        JDialog definitionDialog = waitForDefinitionDialog();
        onEdt(() -> {
            if (definition == null) {
                SwingUtilities.invokeLater(() -> findButton(definitionDialog, "Record Without Definition").doClick());
            } else {
                findComponents(definitionDialog, JTextField.class).get(0).setText(definition);
                SwingUtilities.invokeLater(() -> findButton(definitionDialog, "Add and Record").doClick());
            }
        });
        for (int i = 0; i < 100; i++) {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                // The discovery window is recognised by the DiscoveryView inside it, not by its
                // title.
                if (window instanceof JDialog dialog && dialog.isShowing() && !findComponents(dialog, DiscoveryView.class).isEmpty()) {
                    return dialog;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("The discovery window did not open");
    }

    private static JDialog waitForDefinitionDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                if (window instanceof DiscoverAPISelectDefinitionDialog dialog && dialog.isShowing()) {
                    return dialog;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No definition dialog");
    }

    /**
     * Three requests are recorded and a fourth, sent while paused, is not. Generating services
     * closes the window and builds one REST service whose /pets resource holds GET, then POST.
     */
    @Test
    void trafficSentThroughTheProxyBecomesARestServiceOfTheProject() throws Exception {
        JDialog window = openFromDialog(project, "Proxy", null);
        DiscoveryView view = findComponents(window, DiscoveryView.class).get(0);
        assertEquals(200, send(proxyPort(), "GET", apiUrl("/pets?kind=dog"), null));
        assertEquals(200, send(proxyPort(), "POST", apiUrl("/pets"), "{\"name\":\"Rex\"}"));
        assertEquals(200, send(proxyPort(), "GET", apiUrl("/pets"), null));
        waitForTransactions(view, 3);
        // Pause is pressed only after all three transactions are listed.
        onEdt(() -> findButton(view, "Pause").doClick());
        // Its status is not checked; what matters is that this /owners request adds no row.
        send(proxyPort(), "GET", apiUrl("/owners"), null);
        // The first toggle button in the view is clicked before counting; the count staying at 3
        // shows the paused request was not recorded.
        onEdt(() -> findComponents(view, javax.swing.JToggleButton.class).get(0).doClick());
        assertEquals(3, transactions(view));

        onEdt(() -> findComponents(view, javax.swing.JButton.class).stream().filter(b -> b.getText().equals("Generate Services"))
                .findFirst().orElseThrow().doClick());
        assertFalse(window.isShowing());
        assertTrue(view.isServiceGenerated());
        AbstractRestService service = (AbstractRestService) project.getInterfaceList().get(0);
        assertEquals(List.of("http://127.0.0.1:" + api.getAddress().getPort()), List.of(service.getEndpoints()));
        RestResource pets = service.getResourceList().get(0);
        assertEquals("/pets", pets.getPath());
        // Methods keep the order in which traffic first used them, and GET came before POST.
        assertEquals(List.of("GET", "POST"), pets.getRestMethodList().stream().map(m -> m.getMethod().name()).toList());
        RestMethod get = pets.getRestMethodList().get(0);
        // Both GET calls, with and without the query, become requests of the one GET method.
        assertEquals(2, get.getRequestCount());
        assertEquals("dog", get.getParams().getProperty("kind").getValue());
        RestRequest second = get.getRequestList().get(1);
        // The second GET was sent without a query, so its submit URI is the bare /pets URL.
        assertEquals(apiUrl("/pets"), second.getSubmitUri(new WsdlSubmitContext(second)));
        assertEquals("{\"name\":\"Rex\"}", pets.getRestMethodList().get(1).getRequestList().get(0).getRequestContent());
    }

    @Test
    void aUrlTypedIntoTheInternalBrowserCardIsFetchedThroughTheProxy() throws Exception {
        JDialog window = openFromDialog(project, "Internal Browser", null);
        DiscoveryView view = findComponents(window, DiscoveryView.class).get(0);
        onEdt(() -> {
            JTextField urlField = findComponents(view, JTextField.class).stream()
                    .filter(f -> "urlField".equals(f.getAccessibleContext().getAccessibleName())).findFirst().orElseThrow();
            urlField.dispatchEvent(new MouseEvent(urlField, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            for (char c : apiUrl("/books").substring("http://".length()).toCharArray()) {
                urlField.dispatchEvent(new KeyEvent(urlField, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
            urlField.postActionEvent();
        });
        waitForTransactions(view, 1);
        assertEquals(1, transactions(view));
        // Closing goes through a WINDOW_CLOSING event, so the window's own close handling runs.
        onEdt(() -> window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING)));
    }

    /**
     * The HTTPS port is set before the window opens, and ticking HTTPS discovery starts one more
     * listener on it. A client that trusts only the exported root certificate then reaches an
     * HTTPS server through that port. The recorded call becomes a service with an https endpoint.
     */
    @Test
    void httpsTrafficIsRecordedOnTheHttpsPortForClientsThatTrustTheExportedRootCertificate(@TempDir Path folder) throws Exception {
        HttpsServer secureApi = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The server's TLS context is made by the proxy manager for the name localhost, the host
        // name the client URL below uses.
        secureApi.setHttpsConfigurator(new HttpsConfigurator(SystemProxyManager.serverContext("localhost")));
        secureApi.createContext("/", DiscoverApiRecordingTest::answerWithPath);
        secureApi.start();
        int httpsPort = freePort();
        ApplicationEnvironment.getSettings().setLong(RestDiscoveryController.HTTPS_PORT_SETTING, httpsPort);
        try {
            JDialog window = openFromDialog(project, "Proxy", null);
            DiscoveryView view = findComponents(window, DiscoveryView.class).get(0);
            // Counts the Running labels before and after ticking the checkbox; one extra label
            // shows the HTTPS listener started.
            long running = onEdt(() -> findComponents(view, JLabel.class).stream().filter(l -> "Running".equals(l.getText())).count());
            onEdt(() -> findComponents(view, JCheckBox.class).stream().filter(b -> b.getText().equals("Discover HTTPS traffic"))
                    .findFirst().orElseThrow().doClick());
            assertEquals(running + 1, (long) onEdt(() -> findComponents(view, JLabel.class).stream()
                    .filter(l -> "Running".equals(l.getText())).count()));
            Path pem = folder.resolve("root.pem");
            SwingUtilities.invokeLater(() -> findButton(view, "Export Root Certificate...").doClick());
            JDialog chooser = waitForDialog("Export Root Certificate");
            onEdt(() -> {
                JFileChooser fileChooser = findComponents(chooser, JFileChooser.class).get(0);
                fileChooser.setSelectedFile(pem.toFile());
                fileChooser.approveSelection();
            });
            // Waits up to 50 tries of 100 ms until the PEM file holds its END CERTIFICATE footer,
            // so a half-written file is not read.
            for (int i = 0; i < 50 && !(Files.exists(pem) && Files.readString(pem).contains("END CERTIFICATE")); i++) {
                Thread.sleep(100);
            }
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before entries are added; loading from null gives an empty
            // store, which then holds only the exported root.
            trusted.load(null, null);
            try (InputStream in = Files.newInputStream(pem)) {
                trusted.setCertificateEntry("root", CertificateFactory.getInstance("X.509").generateCertificate(in));
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            // With an https URL the client tunnels through the HTTPS listener, and the handshake
            // succeeds only if the certificate it receives chains to that root.
            HttpClient client = HttpClient.newBuilder().sslContext(context)
                    .proxy(ProxySelector.of(new InetSocketAddress("127.0.0.1", httpsPort))).build();
            String secureUrl = "https://localhost:" + secureApi.getAddress().getPort() + "/orders?id=3";
            HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(secureUrl)).build(),
                    HttpResponse.BodyHandlers.ofString());
            assertEquals("{\"path\":\"/orders?id=3\"}", response.body());
            waitForTransactions(view, 1);
            onEdt(() -> findComponents(view, javax.swing.JButton.class).stream().filter(b -> b.getText().equals("Generate Services"))
                    .findFirst().orElseThrow().doClick());
            AbstractRestService service = (AbstractRestService) project.getInterfaceList().get(0);
            assertEquals(List.of("https://localhost:" + secureApi.getAddress().getPort()), List.of(service.getEndpoints()));
            // The query is not part of the resource path.
            assertEquals("/orders", service.getResourceList().get(0).getPath());
        } finally {
            // The HTTPS server is stopped even when an assertion fails, since the after-each hook
            // only stops the plain server.
            secureApi.stop(0);
        }
    }

    /**
     * 70000 is above 65535, the largest TCP port, so it is refused with an error dialog and the
     * field falls back to the old port. A valid free port then moves the proxy, which records
     * traffic sent there.
     */
    @Test
    void aBadPortIsRefusedAndANewOneMovesTheProxy() throws Exception {
        JDialog window = openFromDialog(project, "Proxy", null);
        DiscoveryView view = findComponents(window, DiscoveryView.class).get(0);
        DiscoveryProxyView proxyView = findComponents(view, DiscoveryProxyView.class).get(0);
        // the setup also shows the system proxy settings
        assertEquals(1, onEdt(() -> findComponents(proxyView, SystemProxyPanel.class).size()));
        JTextField portField = findComponents(proxyView, JTextField.class).get(0);
        int oldPort = proxyPort();
        // Set from a later EDT task because the refusal opens a message dialog; closeMessageDialog
        // closes it from this thread and returns its text.
        SwingUtilities.invokeLater(() -> {
            portField.setText("70000");
            portField.postActionEvent();
        });
        assertEquals(DiscoveryProxyView.BAD_PORT, closeMessageDialog("Error"));
        assertEquals(String.valueOf(oldPort), onEdt(() -> portField.getText()));

        int newPort = freePort();
        // A valid port raises no dialog, so it is applied directly inside onEdt.
        onEdt(() -> {
            portField.setText(String.valueOf(newPort));
            portField.postActionEvent();
        });
        assertEquals(newPort, proxyPort());
        assertEquals(200, send(newPort, "GET", apiUrl("/moved"), null));
        waitForTransactions(view, 1);
        assertEquals(1, transactions(view));
        onEdt(() -> window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertFalse(window.isShowing());
    }

    /**
     * Only traffic matching the definition's GET /pets/{id} under its server path /v1 becomes a
     * request of the imported method. /v1/owners/7 matches nothing, and no new service appears.
     */
    @Test
    void filteringAgainstADefinitionKeepsTheTransactionsOfItsMethodsUnderItsServersPath(@TempDir Path folder) throws Exception {
        Path definition = folder.resolve("pets api.json");
        Files.writeString(definition, "{\"openapi\":\"3.0.1\",\"info\":{\"title\":\"Pets\",\"version\":\"1\"},"
                + "\"servers\":[{\"url\":\"" + apiUrl("/v1") + "\"}],\"paths\":{\"/pets/{id}\":{\"get\":{\"responses\":{\"200\":"
                + "{\"description\":\"ok\"}}}}}}");
        JDialog window = openFromDialog(project, "Proxy", definition.toString());
        DiscoveryView view = findComponents(window, DiscoveryView.class).get(0);
        // Copies the interface list right after the import, to compare with the list after
        // generation.
        List<Interface> imported = List.copyOf(project.getInterfaceList());
        RestMethod byId = ((AbstractRestService) imported.get(0)).getAllResources().get(0).getRestMethodList().get(0);
        assertEquals(0, byId.getRequestCount());

        send(proxyPort(), "GET", apiUrl("/v1/pets/7"), null);
        send(proxyPort(), "GET", apiUrl("/v1/owners/7"), null);
        waitForTransactions(view, 2);
        // Generation is posted later, and the method is polled for about five seconds until it
        // gets a request.
        SwingUtilities.invokeLater(() -> findButton(view, "Generate Services").doClick());
        for (int i = 0; i < 50 && byId.getRequestCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(imported, project.getInterfaceList());
        assertEquals(1, byId.getRequestCount());
        // The request's endpoint is the definition's server URL, /v1 included.
        assertEquals(apiUrl("/v1"), byId.getRequestList().get(0).getEndpoint());
    }

    /**
     * Importing a definition from the discovery dialog adds a second interface. It leaves the
     * requests of an already imported one untouched, including a request added by hand.
     */
    @Test
    void importingADefinitionKeepsTheRequestsOfTheProjectsOtherApis(@TempDir Path folder) throws Exception {
        Path definition = folder.resolve("orders.json");
        Files.writeString(definition, "{\"openapi\":\"3.0.1\",\"info\":{\"title\":\"Orders\",\"version\":\"1\"},"
                + "\"paths\":{\"/orders\":{\"get\":{\"responses\":{\"200\":{\"description\":\"ok\"}}}}}}");
        onEdt(() -> com.welvitro.swagger.SwaggerUtils.importSwaggerFromUrl(project, definition.toUri().toString(), "application/json"));
        RestMethod own = ((AbstractRestService) project.getInterfaceList().get(0)).getAllResources().get(0).getRestMethodList().get(0);
        onEdt(() -> own.addNewRequest("Mine"));
        // The count is taken after adding Mine, so the later comparison covers the hand-added
        // request.
        int requests = own.getRequestCount();

        JDialog window = openFromDialog(project, "Proxy", definition.toString());
        // The dialog's import adds its own interface instead of merging into the existing one.
        assertEquals(2, project.getInterfaceList().size());
        assertEquals(requests, own.getRequestCount());
        onEdt(() -> window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING)));
    }

    /**
     * /v1/orders/7?status=open is matched to GET /orders/{id}, where status is declared as a query
     * parameter. The generated request's submit URI reproduces the recorded URL exactly.
     */
    @Test
    void aRequestGeneratedForADefinitionsMethodKeepsTheRecordedPathAndQueryValues(@TempDir Path folder) throws Exception {
        Path definition = folder.resolve("orders.json");
        Files.writeString(definition, "{\"openapi\":\"3.0.1\",\"info\":{\"title\":\"Orders\",\"version\":\"1\"},"
                + "\"servers\":[{\"url\":\"" + apiUrl("/v1") + "\"}],\"paths\":{\"/orders/{id}\":{\"get\":{\"parameters\":"
                + "[{\"name\":\"status\",\"in\":\"query\",\"schema\":{\"type\":\"string\"}}],\"responses\":{\"200\":"
                + "{\"description\":\"ok\"}}}}}}");
        JDialog window = openFromDialog(project, "Proxy", definition.toString());
        DiscoveryView view = findComponents(window, DiscoveryView.class).get(0);
        RestMethod byId = ((AbstractRestService) project.getInterfaceList().get(0)).getAllResources().get(0).getRestMethodList().get(0);
        send(proxyPort(), "GET", apiUrl("/v1/orders/7?status=open"), null);
        waitForTransactions(view, 1);
        onEdt(() -> findButton(view, "Generate Services").doClick());
        RestRequest request = byId.getRequestList().get(0);
        assertEquals(apiUrl("/v1/orders/7?status=open"), request.getSubmitUri(new WsdlSubmitContext(request)));
    }

    /**
     * Without any dialog, a conditional-match provider records traffic for a mock action. It turns
     * that traffic into one response, and one dispatch rule, per distinct query value.
     */
    @Test
    void recordedTrafficBecomesConditionalMatchResponsesOfAVirtualOperation() throws Exception {
        RestMockAction action = new RestMockAction(RESTMockActionConfig.Factory.newInstance(), null);
        ConditionalMatchDiscoveryProvider provider = new ConditionalMatchDiscoveryProvider(project, action);
        ConditionalMatchDiscoveryView view = onEdt(() -> new ConditionalMatchDiscoveryView(provider));
        // Starting the discovery item brings up the proxy on the port in the setting, which send
        // reaches through proxyPort.
        onEdt(() -> provider.getDiscoveryItem().start());
        // Three calls carry two distinct values: dog, cat, then dog again.
        send(proxyPort(), "GET", apiUrl("/pets?kind=dog"), null);
        send(proxyPort(), "GET", apiUrl("/pets?kind=cat"), null);
        send(proxyPort(), "GET", apiUrl("/pets?kind=dog"), null);
        waitForTransactions(view, 3);
        onEdt(() -> findComponents(view, javax.swing.JButton.class).stream()
                .filter(b -> b.getText().equals(ConditionalMatchDiscoveryProvider.GENERATE_RESPONSES)).findFirst().orElseThrow().doClick());

        assertTrue(view.isServiceGenerated());
        // Responses follow first-seen order, and the repeated dog call adds no third response.
        assertEquals(List.of("For kind=dog", "For kind=cat"), action.getMockResponses().stream().map(RestMockResponse::getName).toList());
        assertEquals("For kind=dog", action.getDefaultResponse());
        // Each response keeps the body the echo server gave the matching call.
        assertEquals("{\"path\":\"/pets?kind=cat\"}", action.getMockResponses().get(1).getResponseContent());
        assertEquals(200, action.getMockResponses().get(1).getResponseHttpStatus());
        ParameterRuleEngine rules = action.getParameterRuleEngine(new RestParameterDispatcherContext(action));
        assertEquals(List.of("For kind=dog", "For kind=cat"), rules.getRuleList().stream().map(ParameterRule::getReturnResponseName).toList());
    }
}
