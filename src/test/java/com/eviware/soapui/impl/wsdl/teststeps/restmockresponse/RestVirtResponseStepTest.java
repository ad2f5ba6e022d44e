/*
 * Checks a step that serves a set REST response on a local port. One test adds the step through
 * the test case toolbar and its dialog, and first checks that a non-numeric port is refused. It
 * then edits the response body and status in the step's editor and runs the step on a background
 * thread while an HTTP client calls it. Finally it checks the reply and the raw request and
 * response views. The other test checks that a step moved above another still opens with its own
 * response and assertion. Each test imports a small project, which is removed afterwards.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.impl.CompleteHttpStatus;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.TestEditorsWiring;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RestVirtResponseStepTest {
    /**
     * A REST service with a Pet resource below Pets, and an empty test case for the steps to be
     * added to.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' "
            + "xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' name='Virt'>"
            + "<con:interface xsi:type='con:RestService' name='Pets API'>"
            + "<con:resource name='Pets' path='/pets'><con:resource name='Pet' path='{id}'>"
            + "<con:method name='Get pet' method='GET'/></con:resource></con:resource></con:interface>"
            + "<con:testSuite name='Suite'><con:testCase name='Case'/></con:testSuite></con:soapui-project>";
    @TempDir
    Path dir;
    private WsdlProject project;

    @AfterEach
    void removeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * Port 0 asks the system for a free port; the socket is closed on return, so the step can bind
     * that port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private WsdlTestCase importTestCase() throws Exception {
        ReadyApiTestApp.app();
        // The editor wiring is registered before the project is imported, so the desktop can open
        // the test case and step panels.
        TestEditorsWiring.register(ReadyApiTestApp.injector());
        project = (WsdlProject) ApplicationEnvironment.getWorkspace()
                .importProject(Files.writeString(dir.resolve("virt.xml"), PROJECT).toString());
        return project.getTestSuiteList().get(0).getTestCaseList().get(0);
    }

    @Test
    void theToolbarButtonCreatesAStepThatAnswersARequestOnItsLocalPort() throws Exception {
        WsdlTestCase testCase = importTestCase();
        ReadyApiTestApp.select(testCase);
        ProWsdlTestCaseDesktopPanel panel = onEdt(() -> (ProWsdlTestCaseDesktopPanel) ApplicationEnvironment
                .getDesktop().getDesktopPanel(testCase));
        // The toolbar button is found by its accessible name.
        JButton addButton = onEdt(() -> ReadyApiTestApp.findComponents(panel, JButton.class).stream()
                .filter(button -> "REST VirtResponse".equals(button.getAccessibleContext().getAccessibleName()))
                .findFirst().orElseThrow());
        // The click runs through later, so the test thread is not blocked while the dialog is
        // shown.
        ReadyApiTestApp.later(addButton::doClick);

        JDialog dialog = ReadyApiTestApp.waitForDialog("Add REST VirtResponse Step");
        JTextField port = onEdt(() -> ReadyApiTestApp.findComponents(dialog, JTextField.class).stream()
                .filter(field -> "Port".equals(field.getName())).findFirst().orElseThrow());
        JButton ok = onEdt(() -> (JButton) ReadyApiTestApp.findButton(dialog, "OK"));
        // A non-numeric port gives an error dialog, and the add dialog stays open for another try.
        onEdt(() -> port.setText("no port"));
        ReadyApiTestApp.later(ok::doClick);
        assertEquals("The port must be a number", ReadyApiTestApp.closeMessageDialog("Error"));
        assertTrue(onEdt(dialog::isShowing));

        JComboBox<?> resource = onEdt(() -> ReadyApiTestApp.findComponents(dialog, JComboBox.class).stream()
                .filter(combo -> "Resource".equals(combo.getName())).findFirst().orElseThrow());
        // Index 1 selects the Pet resource, as the URL label below shows with the path /pets/{id}.
        onEdt(() -> resource.setSelectedIndex(1));
        int freePort = freePort();
        onEdt(() -> port.setText(String.valueOf(freePort)));
        ReadyApiTestApp.later(ok::doClick);
        // The step is added after the dialog closes, so the test polls for up to about 5 seconds.
        for (int i = 0; i < 50 && testCase.getTestStepCount() == 0; i++) {
            Thread.sleep(100);
        }
        RestMockResponseTestStep step = (RestMockResponseTestStep) testCase.getTestStepAt(0);
        ReadyApiTestApp.select(step);
        RestMockResponseTestStepDesktopPanel editor = onEdt(() -> (RestMockResponseTestStepDesktopPanel)
                ApplicationEnvironment.getDesktop().getDesktopPanel(step));
        assertTrue(onEdt(() -> ReadyApiTestApp.findComponents(editor, JLabel.class).stream()
                .anyMatch(label -> ("http://localhost:" + freePort + "/pets/{id}").equals(label.getText()))));
        RSyntaxTextArea responseArea = onEdt(() -> ReadyApiTestApp.findComponents(editor, RSyntaxTextArea.class).get(0));
        // Text typed in the editor is written to the step as typed, with the expansion still
        // unresolved.
        onEdt(() -> responseArea.setText("{\"name\":\"${#Project#petName}\"}"));
        assertEquals("{\"name\":\"${#Project#petName}\"}", step.getResponse());
        JComboBox<?> status = onEdt(() -> ReadyApiTestApp.findComponents(editor, JComboBox.class).stream()
                .filter(combo -> "RestMockResponseTestStepDesktopPanel.StatusCode"
                        .equals(combo.getAccessibleContext().getAccessibleName())).findFirst().orElseThrow());
        onEdt(() -> status.setSelectedItem(CompleteHttpStatus.from(201)));
        assertEquals(201, step.getResponseHttpStatus());
        // The property is set just before the run, and the expansion resolves against it when the
        // step serves a request, giving a name of Rex.
        project.addProperty("petName").setValue("Rex");

        // The step runs with no runner or context on another thread; run.get below returns only
        // after the request is answered.
        CompletableFuture<TestStepResult> run = CompletableFuture.supplyAsync(() -> step.run(null, null));
        HttpClient client = HttpClient.newHttpClient();
        HttpResponse<String> response = null;
        // Sends are retried on ConnectException until the step is listening, at most 50 times, 100
        // ms apart.
        for (int i = 0; i < 50 && response == null; i++) {
            try {
                response = client.send(HttpRequest.newBuilder(URI.create("http://localhost:" + freePort + "/pets/7"))
                        .GET().build(), HttpResponse.BodyHandlers.ofString());
            } catch (java.net.ConnectException notListeningYet) {
                Thread.sleep(100);
            }
        }
        assertEquals(201, response.statusCode());
        assertEquals("{\"name\":\"Rex\"}", response.body());
        assertEquals("application/json", response.headers().firstValue("Content-Type").orElse(null));
        WsdlTestStepResult result = (WsdlTestStepResult) run.get();
        assertEquals(TestStepResult.TestStepStatus.OK, result.getStatus());
        // The raw views fill in asynchronously, so the test waits until the response text appears.
        for (int i = 0; i < 50 && rawViews(editor).stream().noneMatch(text -> text.startsWith("HTTP/1.1 201 Created")); i++) {
            Thread.sleep(100);
        }
        // The raw request view starts with the request line, and the raw response view starts with
        // the status line and ends with the served body.
        assertTrue(rawViews(editor).stream().anyMatch(text -> text.startsWith("GET /pets/7 HTTP/1.1")), rawViews(editor).toString());
        assertTrue(rawViews(editor).stream().anyMatch(text -> text.startsWith("HTTP/1.1 201 Created")
                && text.endsWith("{\"name\":\"Rex\"}")), rawViews(editor).toString());
    }

    @Test
    void aStepMovedAboveAnotherOpensWithItsResponseAndAssertion() throws Exception {
        WsdlTestCase testCase = importTestCase();
        // The lime step takes index 0 and the plum step index 1.
        onEdt(() -> testCase.addTestStep(RestMockResponseTestStep.TYPE, "lime echo"));
        RestMockResponseTestStep step = (RestMockResponseTestStep) onEdt(() -> testCase.addTestStep(
                RestMockResponseTestStep.TYPE, "plum echo"));
        step.setResponse("{\"plum\":1}");
        step.addAssertion("XPath Match");
        // Moving index 1 by -1 puts the plum step above the lime step.
        onEdt(() -> testCase.moveTestStep(1, -1));
        ReadyApiTestApp.select(step);
        RestMockResponseTestStepDesktopPanel editor = onEdt(() -> (RestMockResponseTestStepDesktopPanel)
                ApplicationEnvironment.getDesktop().getDesktopPanel(step));
        // The editor must show the plum step's own body, not the lime step's empty one.
        assertEquals("{\"plum\":1}", onEdt(() -> ReadyApiTestApp.findComponents(editor, RSyntaxTextArea.class)
                .get(0).getText()));
        assertEquals("XPath Match", step.getAssertionList().get(0).getName());
    }

    /**
     * The exact class match skips subclasses of JTextArea, such as the response editor's
     * RSyntaxTextArea, and keeps only the plain raw views.
     */
    private static java.util.List<String> rawViews(RestMockResponseTestStepDesktopPanel editor) {
        return onEdt(() -> ReadyApiTestApp.findComponents(editor, JTextArea.class).stream()
                .filter(area -> area.getClass() == JTextArea.class).map(JTextArea::getText).toList());
    }
}
