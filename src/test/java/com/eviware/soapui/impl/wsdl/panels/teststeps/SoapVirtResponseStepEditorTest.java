/*
 * Tests the SOAP virtual response step from the calculator example. Before each test the step gets
 * a free port and the Add request is pointed at it. `runStep` starts the step in the background so
 * `send` can post to it, edit the request's a value and return the HTTP status. The step is
 * cancelled and the project removed afterwards. Other tests check the editor's assertions tab
 * title, its response pane after an operation change, query/match filtering and the timeout
 * failure.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.config.MockResponseStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Container;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.swing.JTabbedPane;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SoapVirtResponseStepEditorTest {
    private WsdlProject project;
    private WsdlMockResponseTestStep step;
    private WsdlRequest request;

    @BeforeEach
    void openProject(@TempDir Path dir) throws Exception {
        project = ReadyApiTestApp.importExample("calculator-project.xml", dir.resolve("virt.xml"));
        step = (WsdlMockResponseTestStep) project.getTestSuiteList().get(0).getTestCaseByName("Answer Add")
                .getTestStepAt(0);
        // Port 0 lets the OS pick a free port; the socket is closed before the step uses that
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            step.setPort(socket.getLocalPort());
        }
        request = ((WsdlInterface) project.getInterfaceByName("CalculatorSoap")).getOperationByName("Add").getRequestAt(0);
        request.setEndpoint("http://127.0.0.1:" + step.getPort() + "/calculator");
    }

    @AfterEach
    void closeProject() {
        // Cancelling stops any step run that is still waiting for a request.
        step.cancel();
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * Runs the step asynchronously and sleeps 500 ms so it is listening before the caller sends a
     * request.
     */
    private CompletableFuture<TestStepResult> runStep() throws InterruptedException {
        CompletableFuture<TestStepResult> run = CompletableFuture.supplyAsync(() -> step.run(null, null));
        Thread.sleep(500);
        return run;
    }

    private int send(String a) throws Exception {
        // Replaces whatever text sits in the ns:a element, for example <ns:a>1</ns:a> becomes
        // <ns:a>7</ns:a> for send("7").
        request.setRequestContent(request.getRequestContent().replaceAll("<ns:a>[^<]*</ns:a>", "<ns:a>" + a + "</ns:a>"));
        request.submit(new WsdlSubmitContext(request), false);
        return request.getResponse().getStatusCode();
    }

    @Test
    void editorShowsTheRequestTheStepAnswersWithItsEnvelope() throws Exception {
        ReadyApiTestApp.select(step);
        assertInstanceOf(ProWsdlMockResponseStepDesktopPanel.class,
                ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(step)));
        CompletableFuture<TestStepResult> run = runStep();

        assertEquals(200, send("2"));

        assertEquals(TestStepResult.TestStepStatus.OK, run.get().getStatus());
        assertTrue(request.getResponse().getContentAsString().contains("<ns:AddResult>5</ns:AddResult>"));
        // The step keeps the request it answered, which must equal what was sent.
        assertEquals(request.getRequestContent(), step.getLastResult().getMockRequest().getRequestContent());
    }

    @Test
    void theAssertionsTabCountsTheAssertionsAddedInTheEditor() throws Exception {
        ReadyApiTestApp.select(step);
        JTabbedPane tabs = ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(
                (Container) ApplicationEnvironment.getDesktop().getDesktopPanel(step), JTabbedPane.class).get(0));
        int before = step.getAssertionList().size();

        step.addAssertion("XPath Match");

        // An empty event-thread task lets already queued UI updates run before the title is read.
        ReadyApiTestApp.onEdt(() -> { });
        assertEquals("Assertions (" + (before + 1) + ")", ReadyApiTestApp.onEdt(() -> tabs.getTitleAt(0)));
    }

    @Test
    void theOperationChosenInTheOpenEditorGivesItsResponsePaneTheOperationsResponse() throws Exception {
        WsdlOperation add = step.getOperation();
        // Clearing the response content means any AddResponse text found later was produced by
        // setting the operation.
        step.setResponseContent("");
        ReadyApiTestApp.select(step);
        Container panel = ReadyApiTestApp.onEdt(() ->
                (Container) ApplicationEnvironment.getDesktop().getDesktopPanel(step));

        ReadyApiTestApp.onEdt(() -> step.setOperation(add));

        ReadyApiTestApp.onEdt(() -> { });
        // The pane must show exactly the step's response content, and that content must be the
        // operation's response.
        assertTrue(ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(panel, RSyntaxTextArea.class).stream()
                .anyMatch(area -> area.getText().equals(step.getResponseContent())
                        && area.getText().contains("AddResponse"))));
    }

    @Test
    void onlyARequestWhoseQueryValueIsTheMatchIsAnswered() throws Exception {
        // The query selects ns:a, and only a request whose value equals the match 7 gets an
        // answer.
        step.setQuery("declare namespace ns='http://example.org/calculator'; //ns:a");
        step.setMatch("7");
        CompletableFuture<TestStepResult> run = runStep();

        // With a=2 the step sends 404 and keeps waiting, so the later request with 7 is the one it
        // answers.
        assertEquals(404, send("2"));
        assertEquals(200, send("7"));

        assertEquals(TestStepResult.TestStepStatus.OK, run.get().getStatus());
        assertTrue(step.getLastResult().getMockRequest().getRequestContent().contains("<ns:a>7</ns:a>"));
    }

    @Test
    void theStepFailsWhenNoRequestComesInTime() {
        ((MockResponseStepConfig) step.getConfig().getConfig().changeType(MockResponseStepConfig.type)).setTimeout(1);

        WsdlTestStepResult result = (WsdlTestStepResult) step.run(null, null);

        assertEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus());
        assertEquals("No request to /calculator came in 1 s", result.getError().getMessage());
    }
}
