/*
 * Tests the binary file panel of a REST step. A file is chosen through the panel's file chooser,
 * attached to the step's request and shown by name, and it is removed only after a yes/no
 * confirmation. The second test finds the same panel inside the step editor and checks that
 * Connect posts the attached file's bytes, under the attachment's content type, to a local HTTP
 * server. Dialogs are opened by queued clicks and then found by title. Panel state is read on the
 * event thread and polled with waitFor, because it can change after the chooser closes.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.impl.multiconfiguration.panels.MultiConfigurationTestStepDesktopPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestPanel;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.eviware.soapui.support.UISupport;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RestStepFileAttachmentTest extends ApiConnectionStepsProject {
    @Test
    void oneChosenFileIsAttachedShownAndRemovedAfterConfirmation() throws Exception {
        RestMultiConfigurationTestStep step = (RestMultiConfigurationTestStep) testCase.getTestStepAt(2);
        // The body is the 8 characters {"id":7}, which is the size asserted on the attachment
        // below.
        File body = Files.writeString(dir.resolve("order.json"), "{\"id\":7}").toFile();
        FileBinaryPanel panel = ReadyApiTestApp.onEdt(() -> new FileBinaryPanel(step));
        assertTrue(visibleTexts(panel).contains("No Files Uploaded"));

        // A path that was never written is rejected with an error that names only the file, not
        // its folder.
        choose(panel, dir.resolve("missing.json").toFile());
        assertEquals("The selected file [missing.json] does not exist", ReadyApiTestApp.closeMessageDialog("Error"));
        choose(panel, body);
        assertTrue(waitFor(() -> visibleTexts(panel).contains("order.json")));
        // The attachment is read from the step's raw config, to check the stored absolute path and
        // the byte size.
        var attachment = ((MultiConfigurationStepConfig) step.getConfig().getConfig()).getRestRequestStep()
                .getRestRequest().getAttachmentArray(0);
        assertEquals(body.getAbsolutePath(), attachment.getUrl());
        assertEquals(8, attachment.getSize());

        // The first confirmation is answered No and the attachment stays. The second is answered
        // Yes, which removes it and brings back the empty-state label.
        UISupport.invokeLater(() -> new RemoveFileAction(panel.getAttachmentController(), panel).actionPerformed(null));
        ReadyApiTestApp.answerOptionDialog("Remove Attachment", null, JOptionPane.NO_OPTION);
        assertEquals(1, step.getHttpRequest().getAttachments().length);
        UISupport.invokeLater(() -> new RemoveFileAction(panel.getAttachmentController(), panel).actionPerformed(null));
        ReadyApiTestApp.answerOptionDialog("Remove Attachment", null, JOptionPane.YES_OPTION);
        assertTrue(waitFor(() -> step.getHttpRequest().getAttachments().length == 0
                && visibleTexts(panel).contains("No Files Uploaded")));
    }

    @Test
    void theRestViewHoldsTheFilePanelAndConnectSendsTheAttachedFileAsTheBody() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the system pick a free port on the loopback address. The handler records the
        // Content-Type and the body as one string and answers 204 with no body (length -1).
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received.set(exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            RestMultiConfigurationTestStep step = (RestMultiConfigurationTestStep) testCase.getTestStepAt(2);
            // POST, so that the request carries a body; the endpoint uses the port the server
            // picked.
            step.getOperation().setMethod(RestRequestInterface.HttpMethod.POST);
            step.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
            MultiConfigurationTestStepDesktopPanel editor = openEditor(step, MultiConfigurationTestStepDesktopPanel.class);
            RestPanel restPanel = ReadyApiTestApp.findComponents(editor, RestPanel.class).get(0);
            FileBinaryPanel panel = ReadyApiTestApp.findComponents(restPanel, FileBinaryPanel.class).get(0);
            choose(panel, Files.writeString(dir.resolve("order.csv"), "id,7").toFile());
            assertTrue(waitFor(() -> visibleTexts(panel).contains("order.csv")));

            ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(editor, "Connect").doClick());
            assertTrue(waitFor(() -> received.get() != null));
            // The file content "id,7" must arrive unchanged, under the content type stored on the
            // attachment.
            assertEquals(step.getHttpRequest().getAttachments()[0].getContentType() + " id,7", received.get());
        } finally {
            // stop(0) shuts the server down at once, even when an assert has failed.
            server.stop(0);
        }
    }

    private static void choose(FileBinaryPanel panel, File file) throws InterruptedException {
        // The click is queued, so the test thread is not held while the chooser is up; the thread
        // waits for the dialog titled "Open" instead.
        UISupport.invokeLater(() -> ReadyApiTestApp.findButton(panel, "Choose File").doClick());
        var dialog = ReadyApiTestApp.waitForDialog("Open");
        ReadyApiTestApp.onEdt(() -> {
            JFileChooser chooser = ReadyApiTestApp.findComponents(dialog.getContentPane(), JFileChooser.class).get(0);
            chooser.setSelectedFile(file);
            // approveSelection acts like pressing the chooser's approve button with the file
            // already set.
            chooser.approveSelection();
        });
    }

    private static java.util.List<String> visibleTexts(FileBinaryPanel panel) {
        return ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(panel, JLabel.class).stream()
                .filter(label -> shownIn(label, panel)).map(JLabel::getText).toList());
    }

    private static boolean shownIn(java.awt.Component component, FileBinaryPanel panel) {
        // The component must lie inside panel: the loop climbs parents until it reaches panel, and
        // does not check panel's own visibility.
        for (java.awt.Component c = component; c != panel; c = c.getParent()) {
            if (!c.isVisible()) {
                return false;
            }
        }
        return true;
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 50 times, 100 ms apart, and so gives up after about 5 seconds by returning
        // false, which fails the surrounding assertTrue.
        for (int i = 0; i < 50; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
