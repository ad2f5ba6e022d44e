/*
 * Drives the REST request and REST test step editors against the petstore example project. Each
 * test imports its own copy into a temporary folder and removes it from the workspace in finally.
 * Two tests start a JDK HttpServer on a loopback port picked by the system, point a request or an
 * environment at it, fire the panel's run action and poll until the exchange is recorded. Swing
 * components are touched only inside onEdt, while model values such as getRequestContent are read
 * on the test thread.
 */
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.ProRestRequestDesktopPanel;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProRestTestRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.support.panels.AbstractHttpRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.components.RequestJInspectorPanelPro;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.log.JLogList;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RestRequestEditorTest {
    @Test
    void contentViewFormatsTheBodyThatIsSentToTheEndpoint(@TempDir Path dir) throws Exception {
        // The handler runs on a server thread, so the atomic reference hands its record to the
        // test thread.
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the system choose a free port, and the endpoint below reads it back through
        // getAddress; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The record is "method URI body", with the body decoded as UTF-8, so the non-ASCII
            // name can be compared with the request content.
            received.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"id\":7}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length passed to sendResponseHeaders matches the JSON written next, so the
            // client reads exactly {"id":7} with status 201.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        WsdlProject project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("request.xml"));
        try {
            AbstractRestService service = (AbstractRestService) project.getInterfaceList().get(0);
            // The second method of the first resource is made POST so that a body is sent, and the
            // new request is aimed at the local server.
            RestMethod addPet = service.getResourceList().get(0).getRestMethodList().get(1);
            addPet.setMethod(RestRequestInterface.HttpMethod.POST);
            RestRequest request = addPet.addNewRequest("Add Rex");
            request.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
            ReadyApiTestApp.select(request);
            // The desktop panel for a plain REST request must be the Pro request panel. Its
            // request editor supplies the "HTTP Content" view.
            AbstractHttpRequestDesktopPanel<?, ?> panel = assertInstanceOf(ProRestRequestDesktopPanel.class,
                    ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(request)));

            ProRestRequestContentView view = ReadyApiTestApp.onEdt(() -> {
                EditorView<?> content = panel.getRequestEditor().getView("HTTP Content");
                return assertInstanceOf(ProRestRequestContentView.class, content);
            });
            ReadyApiTestApp.onEdt(() -> {
                RSyntaxTextArea body = ReadyApiTestApp.findComponents(view.getComponent(), RSyntaxTextArea.class).get(0);
                JPopupMenu popup = body.getPopupMenu();
                // The first entry in the body area's popup menu must be the Format JSON action,
                // and it is enabled while the request is JSON.
                Action formatJson = ((javax.swing.JMenuItem) popup.getComponent(0)).getAction();
                assertEquals("Format JSON", formatJson.getValue(Action.NAME));
                assertTrue(formatJson.isEnabled());
                // The sample holds non-ASCII characters so that the later comparisons also cover
                // character encoding.
                body.setText("{\"name\":\"Rex – été\",\"tags\":[\"dog\"]}");
                formatJson.actionPerformed(null);
                // The media type changes only after formatting, so the formatted content stays,
                // yet the action now turns disabled for text/plain.
                request.setMediaType("text/plain");
                assertFalse(formatJson.isEnabled());
                // The first parameter row shows limit with the value 10, which is the query string
                // the server is expected to see.
                assertEquals("limit", view.getParamsTable().getParamsTable().getValueAt(0, 0));
                assertEquals("10", view.getParamsTable().getParamsTable().getValueAt(0, 1));
            });
            // Formatting yields two-space indentation, " : " between key and value, and a one-line
            // array in brackets with padding spaces.
            assertEquals("{\n  \"name\" : \"Rex – été\",\n  \"tags\" : [ \"dog\" ]\n}", request.getRequestContent());

            ReadyApiTestApp.onEdt(() -> panel.getRunAction().actionPerformed(null));
            // Polls for up to 100 × 50 ms = 5 s until a response is attached.
            for (int i = 0; i < 100 && request.getResponse() == null; i++) {
                Thread.sleep(50);
            }
            // The server saw POST, the path with limit=10 taken from the parameters, and exactly
            // the formatted body.
            assertEquals("POST /pets?limit=10 " + request.getRequestContent(), received.get());
            assertEquals(201, request.getResponse().getStatusCode());
            assertEquals("{\"id\":7}", request.getResponse().getContentAsString());
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
            server.stop(0);
        }
    }

    @Test
    void postRequestAndStepEditorsShowAnEditableBodyAtTheDefaultWindowSize(@TempDir Path dir) throws Exception {
        WsdlProject project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("body.xml"));
        try {
            RestMethod listPets = ((AbstractRestService) project.getInterfaceList().get(0)).getResourceList().get(0)
                    .getRestMethodList().get(0);
            // The first method is made POST so that its editors show a body area; both its first
            // request and the first test step are checked.
            listPets.setMethod(RestRequestInterface.HttpMethod.POST);
            TestStep step = project.getTestSuiteList().get(0).getTestCaseList().get(0).getTestStepList().get(0);
            for (ModelItem item : List.of(listPets.getRequestAt(0), step)) {
                ReadyApiTestApp.select(item);
                RSyntaxTextArea body = ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(
                        ((AbstractHttpRequestDesktopPanel<?, ?>) ApplicationEnvironment.getDesktop().getDesktopPanel(item))
                                .getRequestEditor().getView("HTTP Content").getComponent(), RSyntaxTextArea.class).get(0));
                // The height of five text lines is the smallest visible area the body must reach.
                int fiveLines = 5 * body.getLineHeight();
                // Layout can finish after the panel opens, so this polls up to 50 × 100 ms = 5 s
                // before asserting.
                for (int i = 0; i < 50 && ReadyApiTestApp.onEdt(() -> body.getVisibleRect().height) < fiveLines; i++) {
                    Thread.sleep(100);
                }
                // The item name becomes the failure message, showing which of the two editors was
                // too small.
                assertTrue(ReadyApiTestApp.onEdt(() -> body.isShowing() && body.isEditable()
                        && body.getVisibleRect().height >= fiveLines), item.getName());
            }
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    @Test
    void restStepSendsToTheActiveEnvironmentsEndpoint(@TempDir Path dir) throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.set(exchange.getRequestURI().toString());
            // A length of -1 tells HttpServer that the 204 reply has no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // The application is set up here because this test imports through the workspace rather
        // than through importExample.
        ReadyApiTestApp.app();
        // The example is rewritten to make "dev" the active environment, and that environment maps
        // the Pet Store API service to the local server under /dev.
        Path projectFile = Files.writeString(dir.resolve("dev.xml"), Files.readString(Path.of("examples/petstore-project.xml"))
                .replace("id=\"petstore-project\"", "id=\"petstore-project\" activeEnvironment=\"dev\"")
                .replace("</con:soapui-project>", "<con:environment id=\"dev\" name=\"Dev\"><con:service name=\"Pet Store API\""
                        + " type=\"REST\"><con:endpoint>http://127.0.0.1:" + server.getAddress().getPort()
                        + "/dev</con:endpoint></con:service></con:environment></con:soapui-project>"));
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(projectFile.toString());
        try {
            RestTestRequestStep step = (RestTestRequestStep) project.getTestSuiteList().get(0).getTestCaseList().get(0)
                    .getTestStepList().get(0);
            ReadyApiTestApp.select(step);
            ProRestTestRequestDesktopPanel panel = assertInstanceOf(ProRestTestRequestDesktopPanel.class,
                    ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(step)));
            ReadyApiTestApp.onEdt(() -> panel.getRunAction().actionPerformed(null));
            // Polls the server's record, not the response, for up to 100 × 50 ms = 5 s.
            for (int i = 0; i < 100 && received.get() == null; i++) {
                Thread.sleep(50);
            }
            // The path starts with /dev, so the step used the active environment's endpoint and
            // not its own.
            assertEquals("/dev/pets?limit=10", received.get());
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
            server.stop(0);
        }
    }

    @Test
    void restStepEditorsInspectorsGoByTheTitlesTheirPanelKnows(@TempDir Path dir) throws Exception {
        WsdlProject project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("titles.xml"));
        try {
            TestStep step = project.getTestSuiteList().get(0).getTestCaseList().get(0).getTestStepList().get(0);
            ReadyApiTestApp.select(step);
            // The first inspector panel inside the step's editor is looked up, and each title must
            // give its matching component.
            RequestJInspectorPanelPro inspectors = ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(
                    ApplicationEnvironment.getDesktop().getDesktopPanel(step).getComponent(), RequestJInspectorPanelPro.class).get(0));
            assertInstanceOf(AssertionsPanel.class, inspectors.getInspectorByTitle("Assertions").getComponent());
            assertInstanceOf(JLogList.class, inspectors.getInspectorByTitle("Request Log").getComponent());
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    @Test
    void restStepEditorGeneratesValuesForEmptyParameters(@TempDir Path dir) throws Exception {
        WsdlProject project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("step.xml"));
        try {
            RestTestRequestStep step = (RestTestRequestStep) project.getTestSuiteList().get(0).getTestCaseList().get(0)
                    .getTestStepList().get(0);
            RestParamsPropertyHolder params = step.getTestRequest().getParams();
            // status has a default value while tag has none; clicking Generate Values must keep
            // the default and fill in the empty one.
            params.addProperty("status").setDefaultValue("sold");
            params.addProperty("tag");
            ReadyApiTestApp.select(step);
            ProRestTestRequestDesktopPanel panel = assertInstanceOf(ProRestTestRequestDesktopPanel.class,
                    ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(step)));
            // orElseThrow fails the test if no button reads "Generate Values".
            ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(panel.getRequestEditor(), JButton.class).stream()
                    .filter(button -> "Generate Values".equals(button.getText())).findFirst().orElseThrow().doClick());
            assertEquals("sold", params.getProperty("status").getValue());
            assertFalse(params.getProperty("tag").getValue().isEmpty());
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }
}
