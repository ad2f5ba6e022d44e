/*
 * Tests the HTTP monitor end to end against a local HttpServer on a system-chosen loopback port,
 * which answers every path with "answer to" followed by the request URI. The monitor is launched
 * from the project's pop-up menu, either as a proxy or as a tunnel, and real requests are sent
 * through it with java.net.http. The helpers form one flow: openLaunchDialog fills in and confirms
 * the dialog, monitorPanel finds the opened panel, send issues the request, waitForExchanges waits
 * for the recorded rows, and addAllToProject turns those rows into project requests. Each polling
 * loop makes up to 100 tries, 100 ms apart, which is about ten seconds.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HttpMonitorPanelTest {
    /**
     * SOAP 1.1 request body for Add. The first test checks that the request added to the project
     * keeps exactly this text.
     */
    private static final String ENVELOPE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<soapenv:Body><Add><a>4</a><b>5</b></Add></soapenv:Body></soapenv:Envelope>";
    private HttpServer server;
    private WsdlProject project;

    @BeforeEach
    void openProject(@TempDir Path dir) throws Exception {
        // Port 0 lets the system choose a free port, which serverUrl reads back later. A backlog
        // of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The reply echoes the request URI, so a test can tell from the body which path and query
        // reached the server, for example "answer to /pets?limit=2".
        server.createContext("/", exchange -> {
            byte[] body = ("answer to " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            // The body length is given up front, so the response goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        project = ReadyApiTestApp.importExample("calculator-project.xml", dir.resolve("monitor.xml"));
    }

    @AfterEach
    void closeProject() {
        // The last test removes the project itself, so the check keeps it from being removed
        // twice.
        if (ApplicationEnvironment.getWorkspace().getProjectList().contains(project)) {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
        // A delay of 0 stops the server at once.
        server.stop(0);
    }

    private String serverUrl(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Binds port 0 on loopback to learn a free port, then closes the socket so the monitor can
     * bind that port. Another process could take the port in between.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * Launch HTTP Monitor from the project's pop-up menu, with the port and, for a tunnel, the endpoint typed in.
     */
    private JDialog openLaunchDialog(String port, String tunnelEndpoint) throws Exception {
        // The menu item opens a modal dialog, so its click is queued with later.
        ReadyApiTestApp.later(ReadyApiTestApp.popupItem(project, "Launch HTTP Monitor")::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog("Launch HTTP Monitor");
        onEdt(() -> {
            // Relies on field order: the first text field takes the port, the second radio button
            // selects tunnel mode, and the second text field takes the tunnel endpoint.
            findComponents(dialog.getContentPane(), JTextField.class).get(0).setText(port);
            if (tunnelEndpoint != null) {
                findComponents(dialog.getContentPane(), JRadioButton.class).get(1).setSelected(true);
                findComponents(dialog.getContentPane(), JTextField.class).get(1).setText(tunnelEndpoint);
            }
            // OK is queued as well, because it can open an error dialog, as the wrong-port test
            // shows, and that dialog would otherwise block this event-thread task.
            ReadyApiTestApp.later(findButton(dialog.getContentPane(), "OK")::doClick);
        });
        return dialog;
    }

    /**
     * Looks for a monitor panel in the desktop history that depends on this project, up to 100
     * times, 100 ms apart. After about ten seconds it fails with an AssertionError.
     */
    private ProSoapMonitorDesktopPanel monitorPanel() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            DesktopPanel found = onEdt(() -> DesktopHistory.instance().getEntries().stream()
                    .map(DesktopHistory.Entry::getDesktopPanel)
                    .filter(panel -> panel instanceof ProSoapMonitorDesktopPanel && panel.dependsOn(project))
                    .findFirst().orElse(null));
            if (found != null) {
                return (ProSoapMonitorDesktopPanel) found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No HTTP monitor of the project opened");
    }

    /**
     * A null proxyPort sends directly; otherwise the monitor is used as the HTTP proxy. A
     * soapAction adds the SOAPAction and text/xml headers. A null body makes a GET with no body;
     * any other body is sent as a POST. Each request uses HTTP/1.1.
     */
    private static HttpResponse<String> send(Integer proxyPort, String url, String soapAction, String body)
            throws Exception {
        HttpClient.Builder client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1);
        if (proxyPort != null) {
            client.proxy(ProxySelector.of(new InetSocketAddress("127.0.0.1", proxyPort)));
        }
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
        if (soapAction != null) {
            request.header("SOAPAction", soapAction).header("Content-Type", "text/xml");
        }
        request.method(body == null ? "GET" : "POST", body == null ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofString(body));
        return client.build().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static JTable waitForExchanges(ProSoapMonitorDesktopPanel panel, int count) throws InterruptedException {
        JTable table = onEdt(() -> findComponents(panel.getSoapMonitor(), JTable.class).get(0));
        // Waits until the table has at least count rows or ten seconds have passed. The equality
        // check afterwards also fails if more rows arrived than expected.
        for (int i = 0; i < 100 && onEdt(table::getRowCount) < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count, (int) onEdt(table::getRowCount));
        return table;
    }

    private static void addAllToProject(ProSoapMonitorDesktopPanel panel, JTable table) {
        onEdt(() -> {
            // Selects every row first, so Add to Project takes every recorded exchange.
            table.selectAll();
            findButton(panel.getComponent(), "Add to Project").doClick();
        });
    }

    @Test
    void recordsTheExchangesThroughItsProxyAndAddsASoapRequestToTheCalledOperation() throws Exception {
        int port = freePort();
        openLaunchDialog(String.valueOf(port), null);
        ProSoapMonitorDesktopPanel panel = monitorPanel();
        assertTrue(panel.getSoapMonitor().isRunning());
        // coverage is licensed: its tab offers the licence instead
        onEdt(() -> findButton(panel.getComponent(), "Enter License"));

        // Goes through the monitor as a proxy with a SOAPAction header, so the exchange is
        // recorded and shown with the Add operation.
        HttpResponse<String> response = send(port, serverUrl("/calculator"), "\"http://example.org/calculator/Add\"",
                ENVELOPE);
        assertEquals("answer to /calculator", response.body());
        JTable table = waitForExchanges(panel, 1);
        onEdt(() -> {
            // The columns checked are 1 for the method, 2 for the URL, 3 for the status and 6 for
            // the operation.
            assertEquals("POST", table.getValueAt(0, 1));
            assertEquals(serverUrl("/calculator"), table.getValueAt(0, 2));
            assertEquals(200, table.getValueAt(0, 3));
            assertEquals("Add", table.getValueAt(0, 6));
        });

        WsdlOperation add = ((WsdlInterface) project.getInterfaceByName("CalculatorSoap")).getOperationByName("Add");
        // Counting the requests first means the new request is read at that index, however many
        // requests the example already holds.
        int requests = add.getRequestCount();
        addAllToProject(panel, table);
        WsdlRequest added = add.getRequestAt(requests);
        assertEquals(ENVELOPE, added.getRequestContent());
        assertEquals(serverUrl("/calculator"), added.getEndpoint());

        // onClose(false) closes without asking and returns true. Binding the same port afterwards
        // shows that the stopped monitor has released it.
        assertTrue(onEdt(() -> panel.onClose(false)));
        assertFalse(panel.getSoapMonitor().isRunning());
        try (ServerSocket free = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            assertTrue(free.isBound());
        }
    }

    @Test
    void aTunnelForwardsToItsEndpointAndANonSoapExchangeBecomesARestRequest() throws Exception {
        int port = freePort();
        // Tunnel mode with the server root as its endpoint forwards a plain request sent to the
        // monitor's own port on to the server.
        openLaunchDialog(String.valueOf(port), serverUrl("/"));
        ProSoapMonitorDesktopPanel panel = monitorPanel();

        // No proxy and no SOAPAction are used: a GET goes straight to the monitor port, and the
        // reply shows that the path and query arrived unchanged.
        assertEquals("answer to /pets?limit=2", send(null, "http://127.0.0.1:" + port + "/pets?limit=2", null, null)
                .body());
        JTable table = waitForExchanges(panel, 1);
        onEdt(() -> assertEquals(serverUrl("/pets?limit=2"), table.getValueAt(0, 2)));
        addAllToProject(panel, table);

        // The exchange without SOAP headers becomes a REST service, taken as the project's last
        // interface. Its first request's endpoint plus the resource path gives back the URL
        // without the query.
        RestService service = (RestService) project.getInterfaceList().get(project.getInterfaceList().size() - 1);
        assertEquals(serverUrl("/pets"), service.getAllResources().get(0).getRestMethodList().get(0)
                .getRequestAt(0).getEndpoint() + service.getAllResources().get(0).getFullPath(true));
        onEdt(() -> panel.onClose(false));
    }

    @Test
    void aWrongPortIsRefusedAndAPortInUseLeavesTheMonitorStopped() throws Exception {
        // "80x" is not a number, so OK shows an error and the launch dialog stays open for another
        // try.
        JDialog dialog = openLaunchDialog("80x", null);
        assertEquals("The port must be a number from 1 to 65535", ReadyApiTestApp.closeMessageDialog("Error"));
        assertTrue(onEdt(dialog::isShowing));

        // Holding this socket keeps its port busy while the monitor tries to bind it.
        try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            onEdt(() -> {
                findComponents(dialog.getContentPane(), JTextField.class).get(0)
                        .setText(String.valueOf(taken.getLocalPort()));
                ReadyApiTestApp.later(findButton(dialog.getContentPane(), "OK")::doClick);
            });
            assertEquals("The HTTP monitor could not start: port " + taken.getLocalPort() + " is in use",
                    ReadyApiTestApp.closeMessageDialog("Error"));
            // The panel still opens after the failure, stopped, with Start enabled.
            ProSoapMonitorDesktopPanel panel = monitorPanel();
            assertFalse(panel.getSoapMonitor().isRunning());
            assertTrue(onEdt(() -> findButton(panel.getComponent(), "Start").isEnabled()));
            onEdt(() -> panel.onClose(true));
        }
    }

    @Test
    void closingARunningMonitorAsksFirstAndRemovingTheProjectClosesIt() throws Exception {
        openLaunchDialog(String.valueOf(freePort()), null);
        ProSoapMonitorDesktopPanel panel = monitorPanel();

        // Closing with a question opens an option dialog, so it is queued. Answering No keeps the
        // monitor open and running.
        ReadyApiTestApp.later(() -> panel.onClose(true));
        assertEquals("Close and stop HTTP Monitor", ReadyApiTestApp.answerOptionDialog("Close HTTP Monitor", null,
                JOptionPane.NO_OPTION));
        // The empty task drains the event queue, so the answer has been handled before isRunning
        // is checked.
        onEdt(() -> { });
        assertTrue(panel.getSoapMonitor().isRunning());

        // Removing the project also stops the monitor that depends on it.
        ApplicationEnvironment.getWorkspace().removeProject(project);
        assertFalse(panel.getSoapMonitor().isRunning());
    }
}
