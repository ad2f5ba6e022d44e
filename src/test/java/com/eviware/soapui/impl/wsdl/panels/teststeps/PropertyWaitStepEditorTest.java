/*
 * Configures the property wait step entirely through its editor's combos, text field and spinner,
 * then runs the step directly. `combo` finds a combo by its accessible name. `waitUntilEquals`
 * sets property, Equals condition, expected value and a millisecond timeout. The tests cover two
 * scopes: a project property that another thread changes while the step waits, and a property of a
 * chosen virtual response. Step results are checked by status and by their first message.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PropertyWaitStepEditorTest {
    @Test
    void theStepWaitsUntilTheChosenProjectPropertyMeetsTheCondition(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("wait.xml"), "<con:soapui-project xmlns:con="
                + "'http://eviware.com/soapui/config' name='Waiting'><con:property name='status' value='busy'/>"
                + "<con:testSuite name='Suite'><con:testCase name='Case'/></con:testSuite></con:soapui-project>");
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        try {
            WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
            PropertyWaitTestStep step = newStep(testCase);
            PropertyWaitTestStepDesktopPanel editor = (PropertyWaitTestStepDesktopPanel) FileStepEditorsTest
                    .openEditor(step);
            // The scope is switched to index 1 and back to 0 before a project is chosen; the first
            // test then expects the scope to read Project Properties.
            onEdt(() -> combo(editor, "Scope").setSelectedIndex(1));
            onEdt(() -> combo(editor, "Scope").setSelectedIndex(0));
            onEdt(() -> combo(editor, "Project:").setSelectedItem("Waiting"));
            JComboBox<?> properties = combo(editor, "Property");
            // The Property combo lists the chosen project's properties, here only status.
            assertEquals(List.of("status"), onEdt(() -> List.of(properties.getItemAt(0))));
            waitUntilEquals(editor, "status", "${#Project#expected}", 3000);
            assertEquals("Project Properties", step.getScope());
            assertEquals("status", step.getPropertyName());
            project.addProperty("expected").setValue("done");

            // Changes status to done about 300 ms after start, inside the 3000 ms window, so the
            // step sees the condition met while it waits.
            new Thread(() -> {
                try {
                    Thread.sleep(300);
                    project.setPropertyValue("status", "done");
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }).start();
            // Passing a null runner with a fresh context runs the step on this thread until it
            // finishes or times out.
            TestStepResult result = step.run(null, new WsdlTestRunContext(step));
            assertEquals(TestStepStatus.OK, result.getStatus(), result.getMessages()[0]);
            assertEquals("[status] = [done]", result.getMessages()[0]);

            // Lowering the timeout to 200 ms and expecting never, which status never takes, makes
            // the run end FAILED after about 200 ms.
            onEdt(() -> findComponents(editor, JSpinner.class).get(0).setValue(200));
            project.setPropertyValue("expected", "never");
            result = step.run(null, new WsdlTestRunContext(step));
            assertEquals(TestStepStatus.FAILED, result.getStatus());
            assertTrue(result.getMessages()[0].startsWith("[status] = [done] did not meet [Equals never]"));
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    @Test
    void theStepWaitsOnAPropertyOfTheChosenVirtualResponse(@TempDir Path dir) throws Exception {
        WsdlProject project = ReadyApiTestApp.importExample("calculator-project.xml", dir.resolve("wait-virt.xml"));
        try {
            WsdlMockService service = project.getMockServiceByName("Calculator Service");
            // The service and its Sum response both get a state property with different values, so
            // the result shows which one the step reads.
            service.addProperty("state").setValue("starting");
            service.getMockOperationByName("Add").getMockResponseByName("Sum").addProperty("state").setValue("ready");
            WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
            PropertyWaitTestStep step = newStep(testCase);
            PropertyWaitTestStepDesktopPanel editor = (PropertyWaitTestStepDesktopPanel) FileStepEditorsTest
                    .openEditor(step);
            // Index 2 selects the virtual scope, which brings up the service, operation and
            // response combos filled in next.
            onEdt(() -> combo(editor, "Scope").setSelectedIndex(2));
            onEdt(() -> combo(editor, "Virtual Service").setSelectedItem("Calculator Service"));
            onEdt(() -> combo(editor, "VirtOperation").setSelectedItem("Add"));
            onEdt(() -> combo(editor, "VirtResponse").setSelectedItem("Sum"));
            JComboBox<?> properties = combo(editor, "Property");
            // The response's own properties are listed: its sum property first, then the state
            // just added.
            assertEquals(List.of("sum", "state"), onEdt(() -> List.of(properties.getItemAt(0), properties.getItemAt(1))));
            // ready is the Sum response's value, not the service's starting, so the step succeeds
            // at once.
            waitUntilEquals(editor, "state", "ready", 300);

            TestStepResult result = step.run(null, new WsdlTestRunContext(step));
            assertEquals(TestStepStatus.OK, result.getStatus(), result.getMessages()[0]);
            assertEquals("[state] = [ready]", result.getMessages()[0]);
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    /**
     * Inserts at index 0 on the event thread; both tests start with an empty or example test case.
     */
    private static PropertyWaitTestStep newStep(WsdlTestCase testCase) {
        return (PropertyWaitTestStep) onEdt(() -> testCase.insertNewStep(
                WsdlTestStepRegistry.getInstance().getFactory(PropertyWaitTestStep.TYPE), 0,
                ReadyApiActions.CREATE_TEST_STEP_FROM_PANEL, WsdlTestStepFactory.Source.TOOLBAR));
    }

    /**
     * Sets the editor to wait, up to the milliseconds, until the property equals the value.
     */
    private static void waitUntilEquals(PropertyWaitTestStepDesktopPanel editor, String property, String expected,
                                        int milliseconds) {
        onEdt(() -> {
            combo(editor, "Property").setSelectedItem(property);
            combo(editor, "Conditions").setSelectedItem("Equals");
            // The value field is the first visible SBTextField; postActionEvent fires its action
            // listeners as Enter would, so the editor takes the typed text.
            JTextField value = findComponents(editor, SBTextField.class).stream()
                    .filter(JTextField::isVisible).findFirst().orElseThrow();
            value.setText(expected);
            value.postActionEvent();
            combo(editor, "Wait for").setSelectedItem("Milliseconds");
            findComponents(editor, JSpinner.class).get(0).setValue(milliseconds);
        });
    }

    /**
     * Matches by accessible name; a missing combo fails the test with an AssertionError that names
     * it.
     */
    private static JComboBox<?> combo(PropertyWaitTestStepDesktopPanel editor, String name) {
        return findComponents(editor, JComboBox.class).stream()
                .filter(combo -> name.equals(combo.getAccessibleContext().getAccessibleName()))
                .findFirst().orElseThrow(() -> new AssertionError("No combo " + name));
    }
}
