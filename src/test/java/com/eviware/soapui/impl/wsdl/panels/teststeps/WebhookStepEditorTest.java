/*
 * Tests the webhook step. Its editor sets a path, and its run action starts WebhookServer, which
 * waits for an HTTP call on that path and shows it; cancel stops the listener. Test-case runs
 * report the call, a timeout or a failed start in the step's messages. The listener port comes
 * from the readyapi.webhook.port system property, which is set to a free port before a listener
 * starts; post reads the same property to reach it. Step 5 of the inherited test case is the
 * webhook step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.support.WebhookServer;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WebhookTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WebhookStepEditorTest extends ApiConnectionStepsProject {
    @Test
    void runningTheStepWaitsForTheCallToItsPathAndShowsIt() throws Exception {
        // The first text field of the editor holds the path, and typing in it writes the step's
        // path at once.
        WebhookTestStep step = (WebhookTestStep) testCase.getTestStepAt(5);
        WebhookTestStepDesktopPanel editor = openEditor(step);
        SBTextField path = ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(editor, SBTextField.class).get(0));
        ReadyApiTestApp.onEdt(() -> path.setText("/hooks/refunded"));
        assertEquals("/hooks/refunded", step.getPath());

        // The listener starts in the background, so the call is retried every 100 ms, at most 50
        // times (about 5 seconds), until it is answered with 200.
        ReadyApiTestApp.onEdt(() -> editor.getRunAction().actionPerformed(null));
        HttpResponse<String> response = null;
        for (int i = 0; i < 50 && (response == null || response.statusCode() != 200); i++) {
            Thread.sleep(100);
            response = post("/hooks/refunded", "{\"id\":7}");
        }
        assertEquals(200, response.statusCode());
        // The step shows the call as method, path and body in an Information dialog; the run
        // action turns enabled again once the run has ended.
        assertEquals("POST /hooks/refunded: {\"id\":7}", ReadyApiTestApp.closeMessageDialog("Information"));
        for (int i = 0; i < 50 && !editor.getRunAction().isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertFalse(WebhookServer.isRunning());
        assertTrue(editor.getRunAction().isEnabled());
    }

    @Test
    void cancellingStopsTheListenerAndAWebhookStepNeedsALicenceToBeCreated() throws Exception {
        WebhookTestStep step = (WebhookTestStep) testCase.getTestStepAt(5);
        WebhookTestStepDesktopPanel editor = openEditor(step);
        ReadyApiTestApp.onEdt(() -> editor.getRunAction().actionPerformed(null));
        for (int i = 0; i < 50 && !WebhookServer.isRunning(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        // Cancel stops the listener before it returns, which the check right after relies on.
        ReadyApiTestApp.onEdt(() -> editor.getCancelAction().actionPerformed(null));
        assertFalse(WebhookServer.isRunning());
        for (int i = 0; i < 50 && !editor.getRunAction().isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(editor.getRunAction().isEnabled());

        // The factory call is queued on the event thread so this thread can close the Error dialog
        // it shows; without a licence it creates no step and returns null.
        UISupport.invokeLater(() -> assertNull(WsdlTestStepRegistry.getInstance().getFactory("WebHookTestStep")
                .createNewTestStep(testCase, "Hook 2")));
        assertEquals(LicenseAnnotationMethodInterceptor.LICENSE_REQUIRED_MESSAGE, ReadyApiTestApp.closeMessageDialog("Error"));
    }

    @Test
    void aTestCaseRunListensForTheCallToTheStepsPath() throws Exception {
        listenOnAFreePort();
        // Disabling steps 0 to 4 leaves the webhook step as the only one run, so its result is at
        // index 0.
        for (int i = 0; i < 5; i++) {
            testCase.getTestStepAt(i).setDisabled(true);
        }
        // Passing true runs the test case in the background, which lets this thread send the call
        // while the step listens; waitUntilFinished then blocks until the run ends.
        WsdlTestCaseRunner runner = testCase.run(new StringToObjectMap(), true);
        HttpResponse<String> response = null;
        for (int i = 0; i < 50 && (response == null || response.statusCode() != 200); i++) {
            Thread.sleep(100);
            try {
                // A ConnectException means the listener is not bound yet, so the call is tried
                // again.
                response = post("/hooks/paid", "{}");
            } catch (ConnectException e) {
                response = null;
            }
        }
        assertEquals(TestRunner.Status.FINISHED, runner.waitUntilFinished());
        assertEquals("POST /hooks/paid: {}", runner.getResults().get(0).getMessages()[0]);
        assertFalse(WebhookServer.isRunning());
    }

    @Test
    void aStepWhoseCallDoesNotComeSaysSoInItsMessage() throws Exception {
        listenOnAFreePort();
        for (int i = 0; i < 5; i++) {
            testCase.getTestStepAt(i).setDisabled(true);
        }
        // A timeout of 1 makes the step stop waiting soon. The property is cleared in finally so
        // other tests get the default.
        System.setProperty("readyapi.webhook.timeout", "1");
        try {
            WsdlTestCaseRunner runner = testCase.run(new StringToObjectMap(), true);
            assertEquals(TestRunner.Status.FAILED, runner.waitUntilFinished());
            assertEquals("No call to /hooks/paid came in time", runner.getResults().get(0).getMessages()[0]);
        } finally {
            System.clearProperty("readyapi.webhook.timeout");
        }
    }

    @Test
    void aStepWhoseListenerCannotStartSaysWhy() throws Exception {
        // The socket stays bound for the whole run to the port the listener is told to use, so the
        // listener cannot bind and the step's message gives the reason.
        try (ServerSocket taken = new ServerSocket(0)) {
            System.setProperty("readyapi.webhook.port", String.valueOf(taken.getLocalPort()));
            for (int i = 0; i < 5; i++) {
                testCase.getTestStepAt(i).setDisabled(true);
            }
            WsdlTestCaseRunner runner = testCase.run(new StringToObjectMap(), false);
            assertEquals("Address already in use", runner.getResults().get(0).getMessages()[0]);
        }
    }

    /**
     * Each editor opened here listens on a fresh free port before the inherited openEditor opens
     * the panel.
     */
    private static WebhookTestStepDesktopPanel openEditor(WebhookTestStep step) throws Exception {
        listenOnAFreePort();
        return openEditor(step, WebhookTestStepDesktopPanel.class);
    }

    /**
     * The socket is closed before the port is used, so the listener can bind it.
     */
    private static void listenOnAFreePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("readyapi.webhook.port", String.valueOf(socket.getLocalPort()));
        }
    }

    /**
     * Sends the body as a POST to localhost on the listener's port and returns the response body
     * as text.
     */
    private static HttpResponse<String> post(String path, String body) throws Exception {
        String port = System.getProperty("readyapi.webhook.port");
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
