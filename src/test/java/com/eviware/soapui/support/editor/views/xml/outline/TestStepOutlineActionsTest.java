/*
 * Drives the Outline view's pop-up actions on test-step messages, through the real UI. The first
 * test serves a fixed JSON pet list from a local HTTP server and imports a project whose REST step
 * calls it. It runs the step, picks a node in the response outline, and uses the "Transfer to..."
 * and "Add Assertion..." entries; it then runs the test case and exercises the new assertions. The
 * second test makes a virt response step receive a SOAP Add request, then adds an assertion and a
 * transfer into a newly created properties step. The helpers must run in order: open the editor,
 * select a node, find the pop-up entry, click it.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.support.panels.AbstractHttpRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion.AssertionStatus;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ScriptAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TestStepOutlineActionsTest {
    /**
     * Two pets, with Rex first. Selecting the first "name" row picks Rex, and every expected path
     * and value below depends on that.
     */
    private static final String PETS = "{\"pets\":[{\"name\":\"Rex\",\"age\":3},{\"name\":\"Tom\",\"age\":5}]}";

    /**
     * Selects the item and polls up to 50 times, 100 ms apart, for its desktop panel, so about 5
     * seconds. It fails with an AssertionError if none appears. The item is declared as Object, so
     * it is cast to ModelItem for both calls.
     */
    private static DesktopPanel openEditor(Object item) throws InterruptedException {
        ReadyApiTestApp.select((com.eviware.soapui.model.ModelItem) item);
        for (int i = 0; i < 50; i++) {
            DesktopPanel panel = onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(
                    (com.eviware.soapui.model.ModelItem) item));
            if (panel != null) {
                return panel;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No editor");
    }

    /**
     * The editor's Outline view, once its table shows the node; the node is selected.
     */
    private static XmlOutlineEditorView outlineWithSelected(XmlEditor<?> editor, String nodeName) throws Exception {
        // Polls the same way as openEditor, because the table may not yet hold the node. Rows are
        // scanned from the top and the first match is selected, so with two pets the first pet's
        // "name" wins.
        onEdt(() -> editor.selectView("Outline"));
        XmlOutlineEditorView outline = (XmlOutlineEditorView) onEdt(() -> editor.getView("Outline"));
        for (int i = 0; i < 50; i++) {
            boolean selected = onEdt(() -> {
                AbstractOutlineTreeTable<?, ?> table = outline.getOutlineTable();
                for (int row = 0; row < table.getRowCount(); row++) {
                    if (((OutlineTreeNode) table.getPathForRow(row).getLastPathComponent()).getNodeName().equals(nodeName)) {
                        table.setRowSelectionInterval(row, row);
                        return true;
                    }
                }
                return false;
            });
            if (selected) {
                return outline;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No node " + nodeName);
    }

    /**
     * Opens the outline's pop-up menu and gives the entry at the path of menu texts. The pointer goes to the screen's
     * corner first, as the table selects the row under it when its pop-up opens.
     */
    private static JMenuItem popupEntry(XmlOutlineEditorView outline, String... texts) throws Exception {
        // Robot needs a display with input control. Its constructor throws when the environment is
        // headless.
        java.awt.Robot robot = new java.awt.Robot();
        robot.mouseMove(0, 0);
        robot.waitForIdle();
        return onEdt(() -> {
            JPopupMenu popup = outline.getOutlineTable().getComponentPopupMenu();
            // The menu is shown and hidden at once, and its entries are then read without it
            // staying on screen.
            popup.show(outline.getOutlineTable(), 5, 5);
            popup.setVisible(false);
            MenuElement current = popup;
            // Walks the menu texts one level at a time, going into a JMenu's own pop-up for
            // submenus. If several items share a text, the last one wins. A missing text fails the
            // test.
            for (String text : texts) {
                MenuElement found = null;
                for (MenuElement element : current instanceof JMenu menu ? menu.getPopupMenu().getSubElements()
                        : current.getSubElements()) {
                    if (element instanceof JMenuItem item && text.equals(item.getText())) {
                        found = element;
                    }
                }
                if (found == null) {
                    throw new AssertionError("No entry " + text);
                }
                current = found;
            }
            return (JMenuItem) current;
        });
    }

    /**
     * The click runs on the event dispatch thread, so the action and any model change it makes
     * happen there.
     */
    private static void click(JMenuItem item) {
        onEdt(() -> item.doClick());
    }

    @Test
    void aValuePickedInAStepsResponseOutlineIsTransferredWhenTheTestCaseRunsAndAssertedThere(@TempDir Path dir)
            throws Exception {
        ReadyApiTestApp.app();
        // Port 0 binds a free ephemeral port on loopback. The actual port is read back into the
        // project's endpoint.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pets", exchange -> {
            byte[] body = PETS.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // One REST service at the local server, and one test case with the REST step "List pets"
        // followed by the properties step "Next", whose petName property starts empty.
        Path file = Files.writeString(dir.resolve("pets.xml"), "<con:soapui-project xmlns:con='http://eviware.com/soapui/"
                + "config' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' name='Pets'><con:interface "
                + "xsi:type='con:RestService' name='Pets API'><con:endpoints><con:endpoint>http://127.0.0.1:"
                + server.getAddress().getPort() + "</con:endpoint></con:endpoints><con:resource name='Pets' path='/pets'>"
                + "<con:method name='List' method='GET'><con:request name='R'/></con:method></con:resource>"
                + "</con:interface><con:testSuite name='Suite'><con:testCase name='Case'><con:testStep type='restrequest' "
                + "name='List pets'><con:restRequest service='Pets API' resourcePath='/pets' methodName='List'/>"
                + "</con:testStep><con:testStep type='properties' name='Next'><con:property name='petName' value=''/>"
                + "</con:testStep></con:testCase></con:testSuite></con:soapui-project>");
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        try {
            WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
            RestTestRequestStep step = (RestTestRequestStep) testCase.getTestStepAt(0);
            // The step runs once before its editor opens, so the response outline has a message to
            // show.
            assertEquals(TestStepResult.TestStepStatus.OK, step.run(null, new WsdlTestRunContext(step)).getStatus());
            AbstractHttpRequestDesktopPanel<?, ?> editor = (AbstractHttpRequestDesktopPanel<?, ?>) openEditor(step);
            XmlOutlineEditorView outline = outlineWithSelected(editor.getResponseEditor(), "name");
            assertInstanceOf(TestResponseXmlOutlineEditorView.class, outline);

            // Asserted as step 2 "Next". The transfer lands in a Property Transfer step at index
            // 1, and its source path is the JSONPath of the first pet's name.
            click(popupEntry(outline, "Transfer to...", "Step 2: [Next]", "Property [petName]"));
            PropertyTransfersTestStep transferStep = (PropertyTransfersTestStep) testCase.getTestStepAt(1);
            PropertyTransfer transfer = transferStep.getTransferAt(0);
            assertEquals(List.of("List pets", "Response", "$['pets'][0]['name']", "Next", "petName"),
                    List.of(transfer.getSourceStepName(), transfer.getSourcePropertyName(), transfer.getSourcePath(),
                            transfer.getTargetStepName(), transfer.getTargetPropertyName()));

            // Running the whole test case carries Rex through the transfer into Next's petName.
            assertEquals(TestRunner.Status.FINISHED, testCase.run(new StringToObjectMap(), false).getStatus());
            assertEquals("Rex", testCase.getTestStepByName("Next").getPropertyValue("petName"));

            RestTestRequest request = step.getTestRequest();
            outlineWithSelected(editor.getResponseEditor(), "name");
            for (String assertion : List.of("XPath Match", "XPath Count", "XPath Exists", "XPath RegEx Match",
                    "Script Assertion")) {
                click(popupEntry(outline, "Add Assertion...", assertion));
            }
            // The XPath Match, Count, Exists and RegEx Match entries all produce
            // XPathContainsAssertion, while the Script Assertion does not. The JSON response is
            // addressed as XML under a Response root, where JSONPath index [0] becomes the 1-based
            // pets[1].
            List<String> paths = request.getAssertionList().stream().filter(XPathContainsAssertion.class::isInstance)
                    .map(a -> ((XPathContainsAssertion) a).getPath() + " = " + ((XPathContainsAssertion) a)
                            .getExpectedContent()).toList();
            assertEquals(List.of("/Response/pets[1]/name = Rex", "count(/Response/pets[1]/name) = 1",
                    "exists(/Response/pets[1]/name) = true", "/Response/pets[1]/name = Rex"), paths);
            // Every assertion must be valid against the response that was actually received.
            for (Object assertion : request.getAssertionList()) {
                assertEquals(AssertionStatus.VALID, ((WsdlMessageAssertion) assertion).getStatus(),
                        ((WsdlMessageAssertion) assertion).getName() + ((WsdlMessageAssertion) assertion).getErrors());
            }

            // With Rex changed to Max, the script assertion (index 4) fails and names Max. The
            // RegEx assertion (index 3), set to "R[a-z]+", also fails. "M(" is not a valid
            // pattern, so it reports an invalid-expression error instead.
            String other = PETS.replace("Rex", "Max");
            ScriptAssertion script = (ScriptAssertion) request.getAssertionList().get(4);
            assertEquals(AssertionStatus.FAILED, script.assertContent(other));
            assertTrue(script.getErrors().get(0).contains("Max"), script.getErrors().toString());
            XPathContainsAssertion regex = (XPathContainsAssertion) request.getAssertionList().get(3);
            regex.setExpectedContent("R[a-z]+");
            assertEquals(AssertionStatus.FAILED, regex.assertContent(other));
            regex.setExpectedContent("M(");
            regex.assertContent(PETS);
            assertTrue(regex.getErrors().get(0).startsWith("Invalid regular expression [M(]"), regex.getErrors().toString());
        } finally {
            // The server is stopped and the project is removed even when an assertion above has
            // failed.
            server.stop(0);
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    @Test
    void theRequestAVirtResponseStepReceivedOffersAssertionsAndATransferToANewPropertiesStep(@TempDir Path dir)
            throws Exception {
        WsdlProject project = ReadyApiTestApp.importExample("calculator-project.xml", dir.resolve("virt.xml"));
        WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseByName("Answer Add");
        WsdlMockResponseTestStep step = (WsdlMockResponseTestStep) testCase.getTestStepAt(0);
        try {
            // The socket only picks a free port and is closed before the virt step binds it.
            try (ServerSocket socket = new ServerSocket(0)) {
                step.setPort(socket.getLocalPort());
            }
            WsdlRequest request = ((WsdlInterface) project.getInterfaceByName("CalculatorSoap")).getOperationByName("Add")
                    .getRequestAt(0);
            request.setEndpoint("http://127.0.0.1:" + step.getPort() + "/calculator");
            // Every value of the a element in the request becomes 7, which the later assertion and
            // transfer expect.
            request.setRequestContent(request.getRequestContent().replaceAll("<ns:a>[^<]*</ns:a>", "<ns:a>7</ns:a>"));
            // The step blocks while it waits for a request, so it runs on another thread. The 500
            // ms pause gives it time to start listening before the request is submitted, and
            // run.get then waits for its result.
            CompletableFuture<TestStepResult> run = CompletableFuture.supplyAsync(() -> step.run(null, null));
            Thread.sleep(500);
            request.submit(new WsdlSubmitContext(request), false);
            assertEquals(TestStepResult.TestStepStatus.OK, run.get().getStatus());

            DesktopPanel editor = openEditor(step);
            // The first XmlEditor in the step's panel is taken to be the last request it received.
            XmlEditor<?> lastRequest = onEdt(() -> findComponents(editor.getComponent(), XmlEditor.class).get(0));
            XmlOutlineEditorView outline = outlineWithSelected(lastRequest, "a");
            assertInstanceOf(MockRequestTestStepXmlOutlineEditorView.class, outline);

            click(popupEntry(outline, "Add Assertion...", "XPath Match"));
            // The newly added assertion is the last in the list. Its expected content, 7, comes
            // from the selected node.
            XPathContainsAssertion assertion = (XPathContainsAssertion) step.getAssertionList().get(
                    step.getAssertionList().size() - 1);
            assertEquals("7", assertion.getExpectedContent());
            assertEquals(AssertionStatus.VALID, assertion.getStatus());

            // The click is queued for later so this thread is free to answer the two dialogs it
            // opens. The first dialog names the new properties step "Captured", and the second
            // names its property "a". answerOptionDialog returns the dialog's message, which is
            // checked here.
            JMenuItem newStep = popupEntry(outline, "Transfer to...", "Add Properties Step...");
            ReadyApiTestApp.later(newStep::doClick);
            ReadyApiTestApp.answerOptionDialog("Create Properties Step", "Captured", JOptionPane.OK_OPTION);
            assertEquals("Specify name of target property to create",
                    ReadyApiTestApp.answerOptionDialog("Create target property", "a", JOptionPane.OK_OPTION));
            // Polls about 5 seconds for the new "Property Transfer" step.
            for (int i = 0; i < 50 && onEdt(() -> testCase.getTestStepByName("Property Transfer")) == null; i++) {
                Thread.sleep(100);
            }
            // the transfer is set up in the same event that adds the step
            onEdt(() -> { });
            PropertyTransfersTestStep transferStep = (PropertyTransfersTestStep) testCase.getTestStepByName(
                    "Property Transfer");
            // Running only the transfer step copies 7 from the received request into Captured's a.
            TestStepResult result = transferStep.run(null, new WsdlTestRunContext(transferStep));
            assertEquals(TestStepResult.TestStepStatus.OK, result.getStatus(), String.join(",", result.getMessages()));
            assertEquals("7", testCase.getTestStepByName("Captured").getPropertyValue("a"));
        } finally {
            step.cancel();
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }
}
