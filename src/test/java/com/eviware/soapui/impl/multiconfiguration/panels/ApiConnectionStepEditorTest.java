/*
 * Tests the editor that opens for each API Connection step of the fixture project. The REST step's
 * editor sends its request to a small HTTP server on loopback. The test checks what the server
 * received, the response panel's header rows and pretty body, and the log line. A second send to a
 * port with no listener clears the response and logs an error. Other tests open the editor of each
 * step kind and check its body panel and that closing releases the step. The last test checks that
 * the API Method button opens the REST method's own editor.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.panels.grpc.GrpcPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.KafkaPublishPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.subscribe.KafkaSubscribePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestResponsePanel;
import com.eviware.soapui.impl.rest.panels.method.RestMethodDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.eviware.soapui.support.log.JLogList;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTable;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApiConnectionStepEditorTest extends ApiConnectionStepsProject {
    @Test
    void aRestStepSelectedInTheNavigatorSendsItsRequestAndShowsTheResponse() throws Exception {
        // Records each request's path with query and its tenant header, so the test can check what
        // the step sent.
        List<String> received = new ArrayList<>();
        // Port 0 on loopback gives the server a free port, read back below for the step's
        // endpoint.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI() + " tenant=" + exchange.getRequestHeaders().getFirst("tenant"));
            byte[] body = "{\"id\":7,\"items\":[\"pen\"]}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.getResponseHeaders().add("X-Shop", "one");
            exchange.getResponseHeaders().add("X-Shop", "two");
            // The body length is sent up front, which the step's log later reports as 24 bytes.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ProMultiConfigurationTestStep step = (ProMultiConfigurationTestStep) testCase.getTestStepAt(2);
            step.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
            MultiConfigurationTestStepDesktopPanel editor = openEditor(step, MultiConfigurationTestStepDesktopPanel.class);
            RestPanel restPanel = ReadyApiTestApp.findComponents(editor, RestPanel.class).get(0);
            // The channel field shows the resource path with its template still unfilled.
            assertEquals("/orders/{orderId}", ReadyApiTestApp.onEdt(() -> resourceText(editor)));

            ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(editor, "Connect").doClick());
            // The response panel appears once the response has been handled.
            waitUntil(() -> ReadyApiTestApp.onEdt(restPanel::getResponsePanel) != null);

            // The step fills {orderId} with 7 and adds the verbose query and tenant header from
            // its parameters.
            assertEquals(List.of("/orders/7?verbose=true tenant=acme"), received);
            RestResponsePanel responsePanel = ReadyApiTestApp.onEdt(restPanel::getResponsePanel);
            JTable table = ReadyApiTestApp.findComponents(responsePanel, JTable.class).get(0);
            // The server's header map stores names with only the first letter upper case, so
            // X-Shop comes back as X-shop. Only the status and X- rows are compared, because the
            // other headers vary.
            assertEquals(List.of("Status Code=201", "X-shop=one", "X-shop=two"), ReadyApiTestApp.onEdt(() -> rows(table))
                    .stream().filter(row -> row.startsWith("Status") || row.startsWith("X-")).toList());
            String body = ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(responsePanel,
                    RSyntaxTextArea.class).get(0).getText());
            assertTrue(body.contains("\"items\" : [ \"pen\" ]"), body);
            JList<?> log = ReadyApiTestApp.findComponents(ReadyApiTestApp.findComponents(editor, JLogList.class).get(0),
                    JList.class).get(0);
            waitUntil(() -> ReadyApiTestApp.onEdt(() -> log.getModel().getSize()) == 1);
            // 24 is the byte length of the JSON body the server sent.
            assertTrue(String.valueOf(log.getModel().getElementAt(0)).endsWith("(24 bytes)"));

            // The socket is closed before sending, so nothing listens on that port and the connect
            // fails.
            try (ServerSocket closed = new ServerSocket(0)) {
                step.setEndpoint("http://127.0.0.1:" + closed.getLocalPort());
            }
            ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(editor, "Connect").doClick());
            // A failed send removes the previous response panel and adds a second log line.
            waitUntil(() -> ReadyApiTestApp.onEdt(restPanel::getResponsePanel) == null);
            waitUntil(() -> ReadyApiTestApp.onEdt(() -> log.getModel().getSize()) == 2);
            assertTrue(String.valueOf(log.getModel().getElementAt(1)).contains("Error getting response; "));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void eachViewOpensWithItsBodyAndClosingLetsGoOfTheStep() throws Exception {
        List<Class<?>> bodies = List.of(KafkaPublishPanel.class, KafkaSubscribePanel.class, RestPanel.class,
                GrpcPanel.class);
        // Steps 0 to 3 are publish, subscribe, REST and gRPC, matched to the expected body panels
        // by index.
        for (int index = 0; index < bodies.size(); index++) {
            ProMultiConfigurationTestStep step = (ProMultiConfigurationTestStep) testCase.getTestStepAt(index);
            MultiConfigurationTestStepDesktopPanel editor = openEditor(step, MultiConfigurationTestStepDesktopPanel.class);
            assertEquals(1, ReadyApiTestApp.findComponents(editor, bodies.get(index)).size(), step.getName());
            // Closing the editor must succeed and clear the step's top panel handler.
            assertTrue(ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().closeDesktopPanel(step)));
            assertNull(step.getTestStepTopPanelHandler());
        }
        // The step at index 4 opens an editor that has no log list.
        MultiConfigurationTestStepDesktopPanel unknown = openEditor((ProMultiConfigurationTestStep) testCase.getTestStepAt(4),
                MultiConfigurationTestStepDesktopPanel.class);
        assertTrue(ReadyApiTestApp.findComponents(unknown, JLogList.class).isEmpty());
    }

    @Test
    void theRestStepsApiMethodButtonOpensTheEditorOfItsMethod() throws Exception {
        ProMultiConfigurationTestStep step = (ProMultiConfigurationTestStep) testCase.getTestStepAt(2);
        MultiConfigurationTestStepDesktopPanel editor = openEditor(step, MultiConfigurationTestStepDesktopPanel.class);
        // The button opens a desktop panel for the step's operation. That panel shows the resource
        // path and lists verbose as its first parameter.
        ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(editor, "API Method").doClick());
        RestMethodDesktopPanel method = assertInstanceOf(RestMethodDesktopPanel.class,
                ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(step.getOperation())));
        assertEquals("/orders/{orderId}", ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(method,
                javax.swing.JTextField.class).get(0).getText()));
        assertEquals("verbose", ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(method, JTable.class).get(0)
                .getValueAt(0, 0)));
    }

    /**
     * Picks the first text field whose component name ends with header_channel_textfield.
     * orElseThrow fails the test if the editor has none.
     */
    private static String resourceText(MultiConfigurationTestStepDesktopPanel editor) {
        return ReadyApiTestApp.findComponents(editor, javax.swing.JTextField.class).stream()
                .filter(field -> field.getName() != null && field.getName().endsWith("header_channel_textfield"))
                .findFirst().orElseThrow().getText();
    }

    /**
     * Same "name=value" row join as in the message panel tests, used here on the response headers
     * table.
     */
    private static List<String> rows(JTable table) {
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            rows.add(table.getValueAt(row, 0) + "=" + table.getValueAt(row, 1));
        }
        return rows;
    }
}
