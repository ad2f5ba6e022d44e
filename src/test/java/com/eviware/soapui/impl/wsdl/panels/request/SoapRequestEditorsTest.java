/*
 * Drives the SOAP request and test-step editors end to end against a loopback HTTP server. Before
 * each test the server starts on a free port and the calculator example project is imported. The
 * server records the SOAPAction header, Content-Type and body of the last request it receives in a
 * shared reference and always answers with one fixed envelope. Each test points a request or step
 * at that server, usually opens its editor through the desktop on the event dispatch thread, and
 * runs it. It then checks what was sent, what came back and what the editor shows. Teardown
 * removes the project from the workspace before stopping the server.
 */
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.support.panels.AbstractHttpRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.actions.request.AddRequestToTestCaseAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlTestRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.soapui.ui.components.ApisTreePanel;
import com.welvitro.soapui.ui.dialogs.AddSoapRequestTestStepDialog;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SoapRequestEditorsTest {
    /**
     * The canned reply for every request. The response checks compare against this exact string,
     * and the XPath test relies on the 5 it carries.
     */
    private static final String RESPONSE = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<soap:Body><AddResponse>5</AddResponse></soap:Body></soap:Envelope>";

    /**
     * Last request seen as "SOAPAction Content-Type body", or null if nothing reached the server,
     * which the endpoint-error test relies on. A missing header becomes the text "null" through
     * string concatenation, as the SOAP 1.2 test expects.
     */
    private final AtomicReference<String> received = new AtomicReference<>();
    private HttpServer server;
    private WsdlProject project;

    @BeforeEach
    void openProject(@TempDir Path dir) throws Exception {
        // Port 0 lets the system pick a free port, which endpoint() reads back, so tests never
        // depend on a fixed port being free.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/calculator", exchange -> {
            // The request is recorded before the reply is written, so the value is already set
            // when the client sees the response arrive.
            received.set(exchange.getRequestHeaders().getFirst("SOAPAction") + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = RESPONSE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            // Declares a fixed length, which must equal the number of bytes written next.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Imported to a file in the per-test temporary directory that JUnit provides.
        project = ReadyApiTestApp.importExample("calculator-project.xml", dir.resolve("calculator.xml"));
    }

    @AfterEach
    void closeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
        server.stop(0);
    }

    private String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/calculator";
    }

    private WsdlOperation addOperation() {
        return ((WsdlInterface) project.getInterfaceByName("CalculatorSoap")).getOperationByName("Add");
    }

    /**
     * Fails unless the submit ends FINISHED, using the submit's error as the failure message; the
     * supplier builds that text only on failure.
     */
    private static void waitFor(Submit submit) {
        assertEquals(Submit.Status.FINISHED, submit.waitUntilFinished(), () -> String.valueOf(submit.getError()));
    }

    @Test
    void requestEditorPostsTheEnvelopeWithItsSoapActionAndShowsTheResponse() throws Exception {
        // Takes the first request of the example's Add operation and redirects it to the loopback
        // server.
        WsdlRequest request = addOperation().getRequestAt(0);
        request.setEndpoint(endpoint());
        ReadyApiTestApp.select(request);
        // assertInstanceOf both checks the editor's type and returns the cast panel for later use.
        AbstractHttpRequestDesktopPanel<?, ?> panel = assertInstanceOf(ProWsdlRequestDesktopPanel.class,
                ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(request)));

        // Fires the run action on the EDT as a toolbar click would, with a null event.
        ReadyApiTestApp.onEdt(() -> panel.getRunAction().actionPerformed(null));
        waitFor(panel.getSubmit());

        // The SOAPAction arrives quoted, the content type carries a UTF-8 charset, and the body is
        // exactly the request's content.
        assertEquals("\"http://example.org/calculator/Add\" text/xml; charset=UTF-8 " + request.getRequestContent(),
                received.get());
        // An empty task passed through onEdt before the response editor is read, so EDT work
        // queued by the finished submit can run first.
        ReadyApiTestApp.onEdt(() -> { });
        assertEquals(RESPONSE, ReadyApiTestApp.onEdt(() -> panel.getResponseEditor().getDocument()
                .getDocumentContent(com.eviware.soapui.support.editor.EditorDocument.Format.XML).getContentAsString()));
    }

    @Test
    void testStepEditorSendsTheStepsRequestAndOffersSmartAssertionOnTheResponse() throws Exception {
        WsdlTestRequestStep step = (WsdlTestRequestStep) project.getTestSuiteList().get(0).getTestCaseList().get(0)
                .getTestStepList().get(0);
        step.getTestRequest().setEndpoint(endpoint());
        ReadyApiTestApp.select(step);
        ProWsdlTestRequestDesktopPanel panel = assertInstanceOf(ProWsdlTestRequestDesktopPanel.class,
                ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(step)));
        // Looks the button up by its text inside the response editor; orElseThrow fails the test
        // if it is absent.
        JButton smartAssertion = ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(panel.getResponseEditor(),
                JButton.class).stream().filter(button -> "Smart Assertion".equals(button.getText())).findFirst()
                .orElseThrow());
        // With no response yet, Smart Assertion starts disabled.
        assertTrue(!smartAssertion.isEnabled());

        ReadyApiTestApp.onEdt(() -> panel.getRunAction().actionPerformed(null));
        waitFor(panel.getSubmit());

        // The step's own envelope carries a=2 and b=3, so only the tail of the recorded body is
        // checked.
        assertTrue(received.get().endsWith("<ns:Add><ns:a>2</ns:a><ns:b>3</ns:b></ns:Add>\n   </soapenv:Body>\n"
                + "</soapenv:Envelope>"));
        assertEquals(RESPONSE, step.getTestRequest().getResponse().getContentAsString());
        // Swing state is read on the EDT; the button becomes enabled once a response exists.
        ReadyApiTestApp.onEdt(() -> assertTrue(smartAssertion.isEnabled()));
    }

    @Test
    void aStepThatFailsAnAssertionNamesItInItsResult() {
        WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
        WsdlTestRequestStep step = (WsdlTestRequestStep) testCase.getTestStepAt(0);
        step.getTestRequest().setEndpoint(endpoint());
        // "XPath Match" is the assertion type name, and the returned assertion is cast to the
        // contains-style class.
        XPathContainsAssertion sum = (XPathContainsAssertion) step.getTestRequest().addAssertion("XPath Match");
        sum.setPath("//AddResponse");
        // Expects 6 while the server always answers 5, so the assertion must fail and its message
        // names both values.
        sum.setExpectedContent("6");
        // get(0) is the result of the test case's first step, the one given the assertion.
        TestStepResult result = testCase.run(new StringToObjectMap(), false).getResults().get(0);
        assertEquals(List.of("XPath Match: XPathContains comparison failed for path [//AddResponse], expecting [6], "
                + "actual was [5]"), List.of(result.getMessages()));
    }

    @Test
    void generateValuesFillsTheQuestionMarksOfTheStepsEnvelope() {
        WsdlTestRequestStep step = (WsdlTestRequestStep) project.getTestSuiteList().get(0).getTestCaseList().get(0)
                .getTestStepList().get(0);
        // Replaces the step's envelope with a freshly built one from the operation before the
        // editor is opened.
        step.getTestRequest().setRequestContent(addOperation().createRequest(true));
        ReadyApiTestApp.select(step);
        ProWsdlTestRequestDesktopPanel panel = ReadyApiTestApp.onEdt(
                () -> (ProWsdlTestRequestDesktopPanel) ApplicationEnvironment.getDesktop().getDesktopPanel(step));

        ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(panel.getRequestEditor(), JButton.class).stream()
                .filter(button -> "Generate Values".equals(button.getText())).findFirst().orElseThrow().doClick());

        // (?s) lets . span newlines, and \w+ needs word characters between the Add tags:
        // "<ns:Add>abc</ns:Add>" matches, while "<ns:Add>?</ns:Add>" does not, because ? is not a
        // word character. The content is shown on failure.
        assertTrue(step.getTestRequest().getRequestContent().matches("(?s).*<ns:Add>\\w+</ns:Add>.*"),
                step.getTestRequest().getRequestContent());
    }

    @Test
    void anUnreachableOrBlankEndpointIsReportedInTheFooterAndNothingIsSent() throws Exception {
        WsdlRequest request = addOperation().getRequestAt(0);
        int closedPort;
        // Opens and closes a socket on a system-chosen port, giving a port that has no listener
        // while the request runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        request.setEndpoint("http://127.0.0.1:" + closedPort + "/calculator");
        ReadyApiTestApp.select(request);
        AbstractHttpRequestDesktopPanel<?, ?> panel = ReadyApiTestApp.onEdt(
                () -> (AbstractHttpRequestDesktopPanel<?, ?>) ApplicationEnvironment.getDesktop().getDesktopPanel(request));
        ReadyApiTestApp.onEdt(() -> panel.getRunAction().actionPerformed(null));
        // Waited on directly rather than through waitFor, because ERROR is the expected outcome
        // here.
        assertEquals(Submit.Status.ERROR, panel.getSubmit().waitUntilFinished());
        assertNull(request.getResponse());
        ReadyApiTestApp.onEdt(() -> { });
        // The footer label must both start with the error text and be visible, meaning its visible
        // rectangle has a width above 0.
        assertTrue(ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(panel, JLabel.class).stream()
                .filter(label -> String.valueOf(label.getText()).startsWith("Error getting response; "))
                .findFirst().orElseThrow().getVisibleRect().width > 0));

        request.setEndpoint("");
        // Scheduled with later rather than onEdt, as the run opens an Error message dialog that
        // closeMessageDialog closes, returning its text.
        ReadyApiTestApp.later(() -> panel.getRunAction().actionPerformed(null));
        assertEquals("Missing endpoint for [Request 1]", ReadyApiTestApp.closeMessageDialog("Error"));
        // Still null: neither the closed port nor the blank endpoint produced a request at the
        // server.
        assertNull(received.get());
    }

    @Test
    void aRequestAddedToATestCaseBecomesAStepWithItsOwnCopyOfTheRequest() {
        WsdlRequest request = addOperation().getRequestAt(0);
        WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);

        // Inserts the new step at index 0 of the test case.
        WsdlTestRequestStep step = (WsdlTestRequestStep) new AddRequestToTestCaseAction().addRequest(testCase, request, 0);

        assertEquals(step, testCase.getTestStepAt(0));
        assertEquals(addOperation(), step.getTestRequest().getOperation());
        assertEquals(request.getRequestContent(), step.getTestRequest().getRequestContent());
        // Editing the step's request must leave the source request's Add line, found by trimming
        // each line, unchanged.
        step.getTestRequest().setRequestContent("<changed/>");
        assertEquals("<ns:Add><ns:a>2</ns:a><ns:b>3</ns:b></ns:Add>",
                request.getRequestContent().lines().map(String::trim).filter(line -> line.startsWith("<ns:Add>"))
                        .findFirst().orElseThrow());
    }

    @Test
    void theAddStepDialogAddsAStepThatCallsThePickedOperationWithItsEnvelope() {
        WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
        // The dialog is built and driven on the EDT: it picks Add in its tree, then confirms with
        // a null event.
        ReadyApiTestApp.onEdt(() -> {
            AddSoapRequestTestStepDialog dialog = new AddSoapRequestTestStepDialog(testCase);
            ReadyApiTestApp.findComponents(dialog.getContentPane(), ApisTreePanel.class).get(0).selectItem(addOperation());
            dialog.actionPerformed(null);
        });

        // The step the dialog added is taken as the last one.
        WsdlTestRequestStep step = (WsdlTestRequestStep) testCase.getTestStepAt(testCase.getTestStepCount() - 1);
        assertEquals("SOAP Request", step.getName());
        assertEquals(addOperation(), step.getTestRequest().getOperation());
        assertEquals(addOperation().createRequest(true), step.getTestRequest().getRequestContent());
        // This test never calls endpoint(), so a fixed address is expected rather than the
        // loopback server's.
        assertEquals("http://127.0.0.1:8088/calculator", step.getTestRequest().getEndpoint());
    }

    @Test
    void soap12CarriesTheActionInTheContentTypeAndNewRequestsStartFromTheEnvelope() throws Exception {
        WsdlInterface iface = (WsdlInterface) project.getInterfaceByName("CalculatorSoap");
        // Switches the interface's config to SOAP 1.2 before adding the request, so the new
        // request is built for 1.2.
        iface.getConfig().setSoapVersion(WsdlInterface.SOAP_1_2);
        WsdlRequest request = addOperation().addNewRequest("SOAP 1.2");
        request.setEndpoint(endpoint());

        // Submitted directly on the request, with no editor involved.
        waitFor(request.submit(new com.eviware.soapui.impl.wsdl.WsdlSubmitContext(request), false));

        // Under 1.2 no SOAPAction header arrives, so it records as "null", and the action moves
        // into the Content-Type as a parameter. The body is the new request's placeholder
        // envelope.
        assertEquals("null application/soap+xml; charset=UTF-8; action=\"http://example.org/calculator/Add\" "
                + "<soapenv:Envelope xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\" "
                + "xmlns:ns=\"http://example.org/calculator\">\n   <soapenv:Header/>\n   <soapenv:Body>\n"
                + "      <ns:Add>?</ns:Add>\n   </soapenv:Body>\n</soapenv:Envelope>", received.get());
    }
}
