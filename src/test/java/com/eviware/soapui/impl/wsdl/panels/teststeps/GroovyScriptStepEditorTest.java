/*
 * Tests the debuggable Groovy script step and its editor in a project with two script steps, one
 * that sums and one that fails. importTestCase writes the project to a temporary folder, imports
 * it and returns its test case; the project is removed after each test. open selects a step and
 * takes its editor from the desktop, and runAndReadLog clicks run and polls the log area until
 * text appears. A further test checks breakpoints per step and a debug run that has no debug
 * agent.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.DebuggableWsdlGroovyScriptTestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.tools.BreakpointsManager;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GroovyScriptStepEditorTest {
    /**
     * Sum's script is 1 + 2; Broken's second line calls a method an integer lacks, so it fails at
     * run time.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Groovy'>"
            + "<con:testSuite name='Suite'><con:testCase name='Case'>"
            + "<con:testStep type='groovy' name='Sum'><con:config><script>1 + 2</script></con:config></con:testStep>"
            + "<con:testStep type='groovy' name='Broken'><con:config><script>def x = 1\nx.nothing()</script>"
            + "</con:config></con:testStep></con:testCase></con:testSuite></con:soapui-project>";
    @TempDir
    Path dir;
    private WsdlProject project;

    private WsdlTestCase importTestCase() throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("groovy.xml"), PROJECT);
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        return project.getTestSuiteList().get(0).getTestCaseList().get(0);
    }

    @AfterEach
    void removeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    private DebuggableProGroovyScriptStepDesktopPanel open(DebuggableWsdlGroovyScriptTestStep step) {
        // Unlike openEditor, the editor is read from the desktop at once, with no polling, after
        // selecting the step.
        ReadyApiTestApp.select(step);
        return onEdt(() -> (DebuggableProGroovyScriptStepDesktopPanel) ApplicationEnvironment.getDesktop()
                .getDesktopPanel(step));
    }

    private static String runAndReadLog(DebuggableProGroovyScriptStepDesktopPanel panel) throws InterruptedException {
        // The log area is found by its accessible name, then the run button is clicked and the log
        // polled up to 100 times at 100 ms until it is not empty.
        JTextArea log = onEdt(() -> find(panel, "Log Output"));
        onEdt(() -> panel.runButton.doClick());
        for (int i = 0; i < 100 && onEdt(() -> log.getText()).isEmpty(); i++) {
            Thread.sleep(100);
        }
        return onEdt(() -> log.getText());
    }

    /**
     * Searches the component tree depth first for a text area with the given accessible name, and
     * returns null if there is none.
     */
    private static JTextArea find(Container container, String name) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextArea area && name.equals(area.getAccessibleContext().getAccessibleName())) {
                return area;
            }
            if (component instanceof Container child && find(child, name) != null) {
                return find(child, name);
            }
        }
        return null;
    }

    @Test
    void theEditorRunsTheEditedScriptAndShowsErrors() throws Exception {
        WsdlTestCase testCase = importTestCase();
        DebuggableWsdlGroovyScriptTestStep sum = (DebuggableWsdlGroovyScriptTestStep) testCase.getTestStepAt(0);
        DebuggableProGroovyScriptStepDesktopPanel panel = open(sum);

        onEdt(() -> panel.editor.setText("[3, 4, 5].sum() * 2"));
        // Setting the editor's text updates the step's script at once, with no save step.
        assertEquals("[3, 4, 5].sum() * 2", sum.getScript());
        // The sum of 3, 4 and 5 is 12, times 2 gives 24, which the log shows after its prefix.
        assertEquals("Script-result: 24", runAndReadLog(panel));

        String error = runAndReadLog(open((DebuggableWsdlGroovyScriptTestStep) testCase.getTestStepAt(1)));
        // The Broken step's call to a missing method appears in its log as a Groovy missing method
        // error.
        assertTrue(error.startsWith("Error: groovy.lang.MissingMethodException"), error);
    }

    @Test
    void aScriptAddsThePropertyItSetsOnItsTestCase() throws Exception {
        WsdlTestCase testCase = importTestCase();
        DebuggableProGroovyScriptStepDesktopPanel panel = open((DebuggableWsdlGroovyScriptTestStep) testCase.getTestStepAt(0));
        onEdt(() -> panel.editor.setText("testRunner.testCase.setPropertyValue('made', 'by script')"));
        runAndReadLog(panel);
        // The script runs against the step's test case, which then holds the property the script
        // set.
        assertEquals("by script", testCase.getPropertyValue("made"));
    }

    @Test
    void breakpointsAreKeptPerStepAndADebugRunWithoutAgentRunsPlainly() throws Exception {
        DebuggableWsdlGroovyScriptTestStep step = (DebuggableWsdlGroovyScriptTestStep) importTestCase().getTestStepAt(0);
        step.getDebugger().addBreakpoint(1);
        new BreakpointsManager(step).removeBreakpoint(7);
        assertEquals(Set.of(1), new BreakpointsManager(step).getBreakpointLines());

        MockTestRunner runner = new MockTestRunner(step.getTestCase());
        MockTestRunContext context = new MockTestRunContext(runner, step);
        // With no debug agent attached, the debug run runs the script plainly and marks the
        // context property that the debug was skipped.
        TestStepResult result = step.debug(runner, context);

        assertEquals(TestStepResult.TestStepStatus.OK, result.getStatus());
        assertEquals(true, context.getProperty(DebuggableWsdlGroovyScriptTestStep.DEBUG_IS_SKIPPED_CONTEXT_PROPERTY));
        // Removes the breakpoint added above, leaving the step without breakpoints.
        step.getDebugger().removeBreakpoint(1);
    }
}
