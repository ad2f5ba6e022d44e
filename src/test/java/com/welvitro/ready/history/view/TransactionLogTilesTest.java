/*
 * Runs a three-step test case and checks the tiles its Transaction Log tab shows for each step
 * result. The steps are a REST call to a local HTTP server, an FTP upload to a port with no
 * listener, and a Groovy step that throws. The REST tile shows request and response tabs, the FTP
 * tile its messages, and the Groovy tile a status sentence. A second test checks that result panel
 * providers reject results they cannot show. The project and server are kept in fields so the
 * after-each hook can clean them up.
 */
package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeResponseMessageEditor;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ui.TestStepResultPanelProvider;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.TestEditorsWiring;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TransactionLogTilesTest {
    /**
     * Holds the written project file, and the path the FTP step points at, which is never created.
     */
    @TempDir
    Path dir;
    private WsdlProject project;
    private HttpServer server;

    @AfterEach
    void stop() {
        // Only the first test starts a server, so the hook checks for null before stopping it with
        // no delay.
        if (server != null) {
            server.stop(0);
        }
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * Writes the project XML into the temporary folder, imports it and returns its only test case.
     * failOnError='false' lets the case run on past the failing FTP step, so the Groovy step also
     * gives a result and three tiles appear. The step order fixes the tile indexes 0 to 2 used
     * below.
     */
    private WsdlTestCase importTestCase(int httpPort, int closedFtpPort) throws Exception {
        ReadyApiTestApp.app();
        TestEditorsWiring.register(ReadyApiTestApp.injector());
        Path file = Files.writeString(dir.resolve("log.xml"), "<con:soapui-project xmlns:con='http://eviware.com/soapui/config'"
                + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' name='Log'>"
                + "<con:interface xsi:type='con:RestService' name='Items API'><con:endpoints>"
                + "<con:endpoint>http://localhost:" + httpPort + "</con:endpoint></con:endpoints>"
                + "<con:resource name='Items' path='/items'><con:method name='List' method='GET'>"
                + "<con:request name='Request 1'/></con:method></con:resource></con:interface>"
                + "<con:testSuite name='Suite'><con:testCase name='Case' failOnError='false'>"
                + "<con:testStep type='restrequest' name='GET items'><con:restRequest service='Items API'"
                + " resourcePath='/items' methodName='List'/></con:testStep>"
                + "<con:testStep type='ftp' name='Upload'><con:config host='localhost' port='" + closedFtpPort + "'"
                + " user='anna' localPath='" + dir.resolve("missing.txt") + "'/></con:testStep>"
                + "<con:testStep type='groovy' name='Boom'><con:config><script>throw new IllegalStateException('boom')"
                + "</script></con:config></con:testStep>"
                + "</con:testCase></con:testSuite></con:soapui-project>");
        // Kept in the field so the after-each hook removes it from the workspace.
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        return project.getTestSuiteList().get(0).getTestCaseList().get(0);
    }

    /**
     * Reads the text of the first text area inside a tile's content; getFirst throws
     * NoSuchElementException when the tile has none.
     */
    private static String text(TestStepResultTilePanel tile) {
        return findComponents(tile.getContentWrapperPanel(), SBTextArea.class).getFirst().getText();
    }

    @Test
    void aTestCaseRunShowsATileOfEachStepResultWithThePanelOfItsProvider() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back through getAddress when the
        // project's endpoint is written.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/items", exchange -> {
            byte[] body = "{\"items\": [1, 2]}".getBytes(StandardCharsets.UTF_8);
            // The length argument fixes Content-Length at the body's byte count, 17 here, and must
            // be sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        int closedPort;
        // Binds a free loopback port and closes the socket at once, so nothing listens on that
        // number. The FTP step aimed at it fails, as the FAILED status checked below shows.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        WsdlTestCase testCase = importTestCase(server.getAddress().getPort(), closedPort);
        ReadyApiTestApp.select(testCase);
        ProWsdlTestCaseDesktopPanel panel = onEdt(() -> (ProWsdlTestCaseDesktopPanel) ApplicationEnvironment
                .getDesktop().getDesktopPanel(testCase));
        // The Transaction Log tab is selected before the run starts; the tiles are then searched
        // for anywhere under the desktop panel.
        onEdt(() -> panel.getTabbedPane().setSelectedIndex(panel.getTabbedPane().indexOfTab("Transaction Log")));
        onEdt(() -> panel.runModelItem(false));
        // Polls the tile count on the EDT up to 100 times, 100 ms apart (about ten seconds), and
        // stops once three tiles exist; a shorter list fails the assertion below.
        for (int i = 0; i < 100 && onEdt(() -> findComponents(panel, TestStepResultTilePanel.class)).size() < 3; i++) {
            Thread.sleep(100);
        }
        List<TestStepResultTilePanel> tiles = onEdt(() -> findComponents(panel, TestStepResultTilePanel.class));
        assertEquals(3, tiles.size());
        // The first panel of the wider tile type is taken as the case tile, titled after the test
        // case.
        InspectableTilePanel caseTile = onEdt(() -> findComponents(panel, InspectableTilePanel.class).getFirst());
        assertEquals("Case", caseTile.getTitle());

        // the REST step's result is a message exchange: its request and response in tabs
        TestStepResultTilePanel rest = tiles.get(0);
        // Only the prefix is fixed, since the title ends with the step's run time; the title
        // doubles as the failure message.
        assertTrue(rest.getTitle().startsWith("GET items finished in "), rest.getTitle());
        assertEquals(TestStepResult.TestStepStatus.OK, rest.getTestStepResult().getStatus());
        JTabbedPane tabs = onEdt(() -> findComponents(rest.getContentWrapperPanel(), SBTabbedPane.class).getFirst());
        assertEquals("Message Exchange", tabs.getTitleAt(0));
        assertEquals("Properties", tabs.getTitleAt(1));
        MessageExchangeResponseMessageEditor response = onEdt(() -> findComponents(rest.getContentWrapperPanel(),
                MessageExchangeResponseMessageEditor.class).getFirst());
        // The response editor holds the server's body unchanged.
        assertEquals("{\"items\": [1, 2]}", response.getDocument().getDocumentContent(null).getContentAsString());

        // an FTP result shows its messages alone, any other result a sentence with its status
        TestStepResultTilePanel ftp = tiles.get(1);
        assertEquals(TestStepResult.TestStepStatus.FAILED, ftp.getTestStepResult().getStatus());
        // Each FTP message sits on its own line with a newline after the last, so messages a and b
        // give "a\nb\n".
        assertEquals(String.join("\n", ftp.getTestStepResult().getMessages()) + "\n", onEdt(() -> text(ftp)));
        String boom = onEdt(() -> text(tiles.get(2)));
        // The Groovy tile states the FAILED status and carries the thrown exception's message.
        assertTrue(boom.startsWith("Test Step Result: Step [Boom] ran with assertion status [FAILED] ") && boom.contains("boom"),
                boom);

        // tiles open and close by their titles; collapsing the case closes them all
        onEdt(() -> ftp.setExpanded(true));
        // The FTP tile was expanded first, so the collapse has to close it as well as the case
        // tile.
        onEdt(caseTile::collapseAll);
        assertTrue(!ftp.isExpanded() && !caseTile.isExpanded());
    }

    @Test
    void aProviderRefusesAResultItCannotShow() {
        // A null result is refused with an IllegalArgumentException carrying the fixed message
        // below.
        TestStepResultPanelProvider provider = new TestStepResultPanelProvider();
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> provider.getPanel(null));
        assertEquals("This result panel provider cannot show that test step result", error.getMessage());
        // The message-exchange provider also refuses a plain step result built around a null step.
        assertThrows(IllegalArgumentException.class,
                () -> new com.eviware.soapui.ui.support.MessageExchangeImplementationPanelProvider().getPanel(
                        new com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult(null)));
    }
}
