/*
 * Checks the assertion items a wizard offers against real HTTP traffic: each test starts a local
 * HTTP server on a free loopback port and imports a project whose single REST test step calls that
 * server's /items path, and both are torn down after the test. The server's status, body and delay
 * are volatile fields that a test changes between runs, because the handler reads them on the
 * server's own thread. applyWizardAssertions fills each item's component as a user would and adds
 * its assertion to the step's request, after which run executes the step and the tests read the
 * result's status and messages. Two further tests go through the assertions panel, moving an
 * assertion and adding the three types from its catalogue dialog.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionPanel;
import com.eviware.soapui.impl.wsdl.panels.assertions.RequestAssertionsPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.security.assertion.ValidHttpStatusCodesAssertion;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.swagger.SwaggerComplianceAssertion;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.answerOptionDialog;
import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WizardAssertionTypesTest {
    /**
     * Defines only GET /items answering 200 with an object whose required "items" is an array of
     * integers, so the default body conforms, strings in the array break the schema, and a 201
     * response is not defined.
     */
    private static final String OPENAPI = "openapi: 3.0.0\ninfo: {title: Items, version: '1'}\npaths:\n  /items:\n"
            + "    get:\n      responses:\n        '200':\n          description: the items\n          content:\n"
            + "            application/json:\n              schema: {$ref: '#/components/schemas/Items'}\n"
            + "components:\n  schemas:\n    Items:\n      type: object\n      required: [items]\n"
            + "      properties:\n        items: {type: array, items: {type: integer}}\n";
    @TempDir
    Path dir;
    private HttpServer server;
    /**
     * Read by the handler on the server's thread, so writes made by a test between runs are seen
     * by the next request.
     */
    private volatile int status = 200;
    private volatile String body = "{\"items\": [1, 2]}";
    /**
     * Zero by default, so responses come back without waiting.
     */
    private volatile long delay;
    private WsdlProject project;
    private RestTestRequestStep step;

    @BeforeEach
    void startServerAndImportProject() throws Exception {
        // Port 0 lets the system pick a free port, which the project XML then reads back; a
        // backlog of 0 leaves the queue size to the system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/items", exchange -> {
            try {
                // An interrupt during the delay restores the thread's flag and the response is
                // still sent.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        ReadyApiTestApp.app();
        // The endpoint carries the server's real port, and the test step names its service,
        // resource path and method, so running the step reaches the handler above.
        Path file = Files.writeString(dir.resolve("items.xml"), "<con:soapui-project xmlns:con='http://eviware.com/soapui/config'"
                + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' name='Items'>"
                + "<con:interface xsi:type='con:RestService' name='Items API'><con:endpoints><con:endpoint>http://localhost:"
                + server.getAddress().getPort() + "</con:endpoint></con:endpoints><con:resource name='Items' path='/items'>"
                + "<con:method name='List' method='GET'><con:request name='Request 1'/></con:method></con:resource>"
                + "</con:interface><con:testSuite name='Suite'><con:testCase name='Case'><con:testStep type='restrequest'"
                + " name='GET items'><con:restRequest service='Items API' resourcePath='/items' methodName='List'/>"
                + "</con:testStep></con:testCase></con:testSuite></con:soapui-project>");
        // Importing adds the project to the workspace; stop removes it again.
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        // The step is the first step of the first case of the first suite, the only one the XML
        // declares.
        step = (RestTestRequestStep) project.getTestSuiteList().get(0).getTestCaseList().get(0).getTestStepList().get(0);
    }

    @AfterEach
    void stop() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    private TestStepResult run() {
        // Runs the step with a null runner and a fresh context, and returns its result.
        return step.run(null, new WsdlTestRunContext(step));
    }

    /**
     * The wizard's assertion items, built as the wizard shows them, applied to the step's request.
     */
    private void applyWizardAssertions(String codes, String sla, String definition, boolean strict) {
        onEdt(() -> {
            // The items and the values list are matched by index: codes go to the status-codes
            // item, sla to the SLA item and the definition path to the compliance item, which also
            // gets the path in its constructor.
            List<CommonAssertionItem> items = List.of(new HTTPValidStatusCodesItem("Valid HTTP Status Codes"),
                    new ResponseSLAAssertionItem("Response SLA Assertion"),
                    new SwaggerComplianceAssertionItem("Swagger Compliance Assertion", definition));
            List<String> values = List.of(codes, sla, definition);
            for (int i = 0; i < items.size(); i++) {
                java.awt.Container component = items.get(i).getComponent();
                // The first text component of each item's component gets that item's value.
                findComponents(component, JTextComponent.class).getFirst().setText(values.get(i));
                // Only check boxes whose label starts with "Enable strict" are set, so items
                // without such a box are unaffected.
                findComponents(component, JCheckBox.class).stream()
                        .filter(box -> box.getText().startsWith("Enable strict")).forEach(box -> box.setSelected(strict));
                items.get(i).applyAssertionTo(step.getTestRequest());
            }
        });
    }

    @Test
    void theWizardsAssertionsCheckTheResponseOfTheStep() throws Exception {
        Path definition = Files.writeString(dir.resolve("items.yaml"), OPENAPI);
        // Two valid codes and a large SLA, so against the default 200 answer all three assertions
        // pass and the step is OK.
        applyWizardAssertions("200, 201", "10000", definition.toString(), false);
        assertEquals(3, step.getTestRequest().getAssertionList().size());
        TestStepResult result = run();
        assertEquals(TestStepResult.TestStepStatus.OK, result.getStatus(), String.join("\n", result.getMessages()));

        // a body that breaks the definition's schema, and a status that is neither valid nor defined
        body = "{\"items\": [\"one\"]}";
        result = run();
        // Status 200 is still valid and the SLA is met, so the single failure must come from the
        // compliance assertion.
        assertEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus());
        assertEquals(1, result.getMessages().length, String.join("\n", result.getMessages()));
        assertTrue(result.getMessages()[0].startsWith("Swagger Compliance Assertion: "), result.getMessages()[0]);
        status = 404;
        result = run();
        // Exactly one message is expected for 404, so with strict mode off the compliance
        // assertion raises nothing for a status the definition lacks.
        assertEquals(List.of("Valid HTTP Status Codes: Response status code 404 is not one of the valid codes [200, 201]"),
                List.of(result.getMessages()));
    }

    @Test
    void strictModeFailsAnUndefinedResponseAndAMissedSlaFails() throws Exception {
        Path definition = Files.writeString(dir.resolve("items.yaml"), OPENAPI);
        // 201 is a valid code but absent from the definition, and the 100 delay exceeds the SLA of
        // 20, so both the SLA and the strict compliance check fail, SLA message first.
        status = 201;
        delay = 100;
        applyWizardAssertions("201", "20", definition.toString(), true);
        List<String> messages = List.of(run().getMessages());
        assertEquals(2, messages.size(), messages.toString());
        // The measured time varies from run to run, so it is matched as any digits before "/20".
        assertTrue(messages.getFirst().matches("Response SLA: Response did not meet SLA \\d+/20"), messages.toString());
        assertEquals("Swagger Compliance Assertion: The definition has no response 201 for GET /items", messages.get(1));
    }

    @Test
    void aDefinitionThatIsNotThereFailsTheSwaggerCheck() {
        // A definition path that does not exist must make the compliance assertion the one failing
        // assertion.
        applyWizardAssertions("200", "10000", dir.resolve("missing.yaml").toString(), false);
        List<String> messages = List.of(run().getMessages());
        assertEquals(1, messages.size(), messages.toString());
        assertTrue(messages.getFirst().startsWith("Swagger Compliance Assertion: The definition ["), messages.getFirst());
    }

    @Test
    void anAssertionMovedDownInTheAssertionsTabKeepsItsSettings() {
        // The definition path is relative and never read, since the step is not run in this test.
        applyWizardAssertions("200, 201", "10000", "items.yaml", false);
        RequestAssertionsPanel panel = onEdt(() -> new RequestAssertionsPanel(step.getTestRequest()));
        onEdt(() -> {
            // Index 0 holds the status-codes assertion; moving it down swaps it with the SLA
            // assertion.
            panel.getAssertionList().setSelectedIndex(0);
            findButton(panel, "Move Down").doClick();
        });
        List<? extends TestAssertion> assertions = step.getTestRequest().getAssertionList();
        assertEquals(List.of("Response SLA", "Valid HTTP Status Codes", "Swagger Compliance Assertion"),
                assertions.stream().map(TestAssertion::getName).toList());
        // Its codes must survive the move unchanged.
        assertEquals("200, 201", ((ValidHttpStatusCodesAssertion) assertions.get(1)).getCodes());
    }

    @Test
    void theCatalogueAsksForTheSettingsOfTheHttpAssertionsAndKeepsThem() throws Exception {
        // Adds each type through the panel's catalogue and answers its configure prompt.
        RequestAssertionsPanel panel = onEdt(() -> new RequestAssertionsPanel(step.getTestRequest()));
        List<String> types = List.of("Valid HTTP Status Codes", "Response SLA", "Swagger Compliance Assertion");
        List<String> settings = List.of("201, 204", "500", "items.yaml");
        for (int i = 0; i < types.size(); i++) {
            String type = types.get(i);
            // The Add Assertion button opens a modal catalogue dialog, so the click is posted with
            // later and the test waits for that window.
            later(() -> findButton(panel, "Add Assertion").doClick());
            JDialog dialog = waitForDialog("Add Assertion");
            onEdt(() -> {
                // The card is found by its component name, which must equal the type's display
                // name.
                Component card = findComponents(dialog, AssertionPanel.class).stream()
                        .filter(typeCard -> typeCard.getName().equals(type)).findFirst().orElseThrow();
                // A single left click at 2, 2 on the card selects that type.
                card.dispatchEvent(new MouseEvent(card, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            });
            // Add opens a modal prompt, so it is posted with later; answerOptionDialog waits for
            // "Configure <type>", enters the setting and confirms.
            later(() -> findButton(dialog, "Add").doClick());
            answerOptionDialog("Configure " + type, settings.get(i), JOptionPane.OK_OPTION);
            // Waits at most 50 times 100 for the catalogue dialog to close before the next round
            // opens another.
            for (int wait = 0; wait < 50 && dialog.isShowing(); wait++) {
                Thread.sleep(100);
            }
        }
        List<? extends TestAssertion> assertions = step.getTestRequest().getAssertionList();
        // Assertions must appear in the order they were added, each holding the setting typed for
        // it.
        assertEquals(types, assertions.stream().map(TestAssertion::getName).toList());
        assertEquals("201, 204", ((ValidHttpStatusCodesAssertion) assertions.get(0)).getCodes());
        assertEquals("500", ((ResponseSLAAssertion) assertions.get(1)).getSLA());
        assertEquals("items.yaml", ((SwaggerComplianceAssertion) assertions.get(2)).getSwaggerUrl());
    }
}
