/*
 * Tests the test case editor and related panels on a small project written to a temporary file.
 * The project holds one REST service and a suite with "Case", two Groovy steps behind a setup
 * script, plus the step-less "Empty". Every test must call importTestCase first: it starts the
 * app, registers the editor wiring, imports the project and stores it in the field that teardown
 * removes. Tests drive the editor on the EDT through buttons, popups and lists. Step order is read
 * from the config array rather than the model's list.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.debug.DebugTestCaseRunner;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataGeneratorDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSinkDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FTPTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WebhookTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.components.JInspectorPanelImplPro;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.TestEditorsWiring;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TestCaseEditorTest {
    /**
     * The setup script sets greeting; First copies it into seen and Second sets second. The debug
     * test reads these to tell which steps have run.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Cases'>"
            + "<con:interface xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:type='con:RestService' name='Pets'>"
            + "<con:resource name='Pets' path='/pets'><con:method name='List' method='GET'/></con:resource>"
            + "</con:interface>"
            + "<con:testSuite name='Suite'><con:testCase name='Case'>"
            + "<con:testStep type='groovy' name='First'><con:config><script>context.seen = context.greeting</script>"
            + "</con:config></con:testStep>"
            + "<con:testStep type='groovy' name='Second'><con:config><script>context.second = true</script>"
            + "</con:config></con:testStep>"
            + "<con:setupScript>context.greeting = 'hello'</con:setupScript>"
            + "</con:testCase><con:testCase name='Empty'/></con:testSuite></con:soapui-project>";
    /**
     * JUnit injects a fresh directory for each test.
     */
    @TempDir
    Path dir;
    private WsdlProject project;

    private WsdlTestCasePro importTestCase() throws Exception {
        // The app is started before the editor wiring is registered with its injector.
        ReadyApiTestApp.app();
        TestEditorsWiring.register(ReadyApiTestApp.injector());
        Path file = Files.writeString(dir.resolve("cases.xml"), PROJECT);
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        return (WsdlTestCasePro) project.getTestSuiteList().get(0).getTestCaseList().get(0);
    }

    @AfterEach
    void removeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * Reads step names from the config, so order checks see what the config holds.
     */
    private static List<String> stepNames(WsdlTestCase testCase) {
        return Arrays.stream(testCase.getConfig().getTestStepArray()).map(TestStepConfig::getName).toList();
    }

    private static ProWsdlTestCaseDesktopPanel openEditor(WsdlTestCasePro testCase) {
        ReadyApiTestApp.select(testCase);
        return onEdt(() -> (ProWsdlTestCaseDesktopPanel) ApplicationEnvironment.getDesktop().getDesktopPanel(testCase));
    }

    @Test
    void theEditorRunsTheStepsAfterTheSetupScriptAndAddsAndMovesSteps() throws Exception {
        WsdlTestCasePro testCase = importTestCase();
        ProWsdlTestCaseDesktopPanel panel = openEditor(testCase);

        // After the run starts, the loop polls the progress bar until it reaches 2, one per step.
        // It gives up after 100 tries of 100 ms, about ten seconds, and the assertion then checks
        // exactly 2.
        onEdt(() -> panel.runModelItem(false));
        for (int i = 0; i < 100 && onEdt(panel.getProgressPanel()::getValue) < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, onEdt(panel.getProgressPanel()::getValue));

        // Toolbar buttons are found by accessible name, not by text.
        JButton groovyButton = onEdt(() -> ReadyApiTestApp.findComponents(panel, JButton.class).stream()
                .filter(button -> "Groovy Script".equals(button.getAccessibleContext().getAccessibleName()))
                .findFirst().orElseThrow());
        // With First selected, the new Groovy step lands right after it, between First and Second.
        onEdt(() -> panel.getTestStepList().setSelectedIndex(0));
        onEdt(() -> groovyButton.doClick());
        assertEquals(List.of("First", "Groovy Script", "Second"), stepNames(testCase));

        JList<?> list = onEdt(() -> panel.getTestStepList().getTestStepList());
        // Dropping Second at index 0 must reorder both the config and the JList's model.
        new ProWsdlTestCaseDesktopPanel.ModelItemListDragAndDropable(list, testCase)
                .drop(testCase.getTestStepByName("Second"), 0);
        assertEquals(List.of("Second", "First", "Groovy Script"), stepNames(testCase));
        assertEquals("Second", onEdt(() -> ((WsdlTestStep) list.getModel().getElementAt(0)).getName()));
    }

    @Test
    void theEmptyTestCasesAddTestStepPopupAddsASoapRequestThroughItsDialog() throws Exception {
        // The Empty case has no steps, so its editor offers the Add Test Step button clicked next.
        WsdlTestCasePro testCase = (WsdlTestCasePro) importTestCase().getTestSuite().getTestCaseByName("Empty");
        ProWsdlTestCaseDesktopPanel panel = openEditor(testCase);
        onEdt(() -> ReadyApiTestApp.findButton(panel, "Add Test Step").doClick());
        // The first element of the menu selection path is the popup that the click opened.
        JMenuItem soap = onEdt(() -> Arrays.stream(MenuSelectionManager.defaultManager().getSelectedPath()[0]
                .getSubElements()).map(JMenuItem.class::cast).filter(item -> "SOAP Request".equals(item.getText()))
                .findFirst().orElseThrow());
        // Clicked with later because it opens a dialog; that dialog is disposed without adding
        // anything, so the count stays 0.
        ReadyApiTestApp.later(soap::doClick);
        onEdt(ReadyApiTestApp.waitForDialog("Add SOAP Request Test Step")::dispose);
        assertEquals(0, testCase.getTestStepCount());
    }

    @Test
    void theAddStepToolbarsRestRequestOpensItsDialog() throws Exception {
        ProWsdlTestCaseDesktopPanel panel = openEditor(importTestCase());
        JButton rest = onEdt(() -> ReadyApiTestApp.findComponents(panel, JButton.class).stream()
                .filter(button -> "REST Request".equals(button.getAccessibleContext().getAccessibleName()))
                .findFirst().orElseThrow());
        ReadyApiTestApp.later(rest::doClick);
        onEdt(ReadyApiTestApp.waitForDialog("Add REST Request Test Step")::dispose);
    }

    @Test
    void theAddStepToolbarAddsDataGenDataSinkAndAssertionStepsThatOpenInTheirEditors() throws Exception {
        WsdlTestCasePro testCase = importTestCase();
        ProWsdlTestCaseDesktopPanel panel = openEditor(testCase);
        Map<String, JButton> buttons = onEdt(() -> ReadyApiTestApp.findComponents(panel, JButton.class).stream()
                .filter(button -> button.getAccessibleContext().getAccessibleName() != null).collect(Collectors
                        .toMap(button -> button.getAccessibleContext().getAccessibleName(), button -> button, (a, b) -> a)));
        // Each of the five buttons maps to the same license tooltip. A button whose icon has width
        // 0 would put "no icon" into the set and fail the equality.
        assertEquals(Set.of("This test step requires a license. Click to update license."), Stream.of("Data Source",
                "Data Source Loop", "DataGen", "Data Sink", "Assertion").map(buttons::get)
                .map(button -> button.getIcon().getIconWidth() == 0 ? "no icon" : button.getToolTipText())
                .collect(Collectors.toSet()));
        // For each of the three names, the button adds a step named after it, and that step must
        // open in the given editor class.
        Map.of("DataGen", DataGeneratorDesktopPanel.class, "Data Sink", DataSinkDesktopPanel.class,
                "Assertion", AssertionTestStepDesktopPanel.class).forEach((name, editor) -> {
            onEdt(() -> buttons.get(name).doClick());
            WsdlTestStep step = testCase.getTestStepByName(name);
            ReadyApiTestApp.select(step);
            assertInstanceOf(editor, onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(step)));
        });
    }

    @Test
    void theSetupScriptsPopupOffersGetData() throws Exception {
        ProWsdlTestCaseDesktopPanel panel = openEditor(importTestCase());
        // Every inspector panel switches to Setup Script, so the first Groovy editor found is the
        // setup script's.
        onEdt(() -> ReadyApiTestApp.findComponents(panel, JInspectorPanelImplPro.class)
                .forEach(inspectors -> inspectors.setCurrentInspector("Setup Script")));
        JPopupMenu popup = onEdt(() -> ReadyApiTestApp.findComponents(panel, GroovyEditor.class).get(0).getEditArea()
                .getComponentPopupMenu());
        assertTrue(PropertyExpansionPopupListener.popupContainsMenu(popup, "Get Data"));
    }

    @Test
    void stepsInsertedBeforeTheLastOneKeepTheirSettings() throws Exception {
        WsdlTestCasePro testCase = importTestCase();
        // Maps a step type to a getter for one of its settings; each getter is only called, not
        // compared, after insertion.
        Map<String, Function<WsdlTestStep, String>> settings = Map.of(
                CreateAndWaitForRemoveFileTestStep.TYPE, step -> ((CreateAndWaitForRemoveFileTestStep) step)
                        .getTimePrecision(),
                FileWaitTestStep.TYPE, step -> ((FileWaitTestStep) step).getFileName(),
                FTPTestStep.TYPE, step -> ((FTPTestStep) step).getHost(),
                JdbcRequestTestStep.TYPE, step -> ((ProJdbcRequestTestStep) step).getDbConnectionName(),
                "WebHookTestStep", step -> ((WebhookTestStep) step).getPath(),
                "graphqlQuery", step -> ((GraphQLTestRequestTestStep) step).getTestRequest().getQuery());
        settings.forEach((type, setting) -> {
            // The type string doubles as the step name, and index 1 places it before the step
            // currently second.
            WsdlTestStep step = onEdt(() -> testCase.insertTestStep(type, type, 1));
            assertEquals(type, stepNames(testCase).get(1));
            setting.apply(step);
        });

        // Appends a REST step built from the first method of the first resource of the project's
        // first interface.
        RestTestRequestStep rest = (RestTestRequestStep) onEdt(() -> testCase.addTestStep(RestRequestStepFactory
                .createConfig(((AbstractRestService) project.getInterfaceList().get(0)).getResourceList().get(0)
                        .getRestMethodList().get(0), "Rest")));
        rest.getTestRequest().getParams().addProperty("limit").setValue("5");
        String assertion = rest.getTestRequest().addAssertion("XPath Match").getName();
        // Moves the last step up by one place. Its parameter value and assertion must survive the
        // move.
        onEdt(() -> testCase.moveTestStep(testCase.getTestStepCount() - 1, -1));
        assertEquals("5", rest.getTestRequest().getParams().getProperty("limit").getValue());
        assertEquals(assertion, rest.getTestRequest().getAssertionList().get(0).getName());
    }

    @Test
    void aStepByStepRunStopsAtBreakpointsAndCanBeCanceledThere() throws Exception {
        WsdlTestCasePro testCase = importTestCase();
        // The runner is created before the debug properties panel that takes it.
        DebugTestCaseRunner runner = new DebugTestCaseRunner(testCase, new StringToObjectMap());
        TestCaseBreakPointsTable breakPoints = onEdt(() -> new TestCaseBreakPointsTable(testCase));
        DebugPropertiesContainerPanel properties = onEdt(() -> new DebugPropertiesContainerPanel(testCase, runner));
        try {
            JTable table = ReadyApiTestApp.findComponents(breakPoints, JTable.class).get(0);
            // A synthetic click two pixels inside the cell at row 1, column 0 marks the second
            // step, Second, as a breakpoint.
            onEdt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0,
                    table.getCellRect(1, 0, true).x + 2, table.getCellRect(1, 0, true).y + 2, 1, false)));
            assertTrue(testCase.isBreakPoint(testCase.getTestStepByName("Second")));

            runner.setStepNext(false);
            // The loop then polls up to 100 times at 50 ms for the runner to pause.
            runner.start();
            for (int i = 0; i < 100 && !runner.isPaused(); i++) {
                Thread.sleep(50);
            }
            assertTrue(runner.isPaused());
            // Paused at Second: First has already copied the setup script's greeting, but second
            // is not yet set.
            assertEquals("hello", runner.getRunContext().getProperty("seen"));
            assertFalse(runner.getRunContext().hasProperty("second"));

            // Cancel, then resume, so the paused run wakes and ends CANCELED without having run
            // Second.
            runner.cancel("canceled in UI");
            runner.resume();
            assertEquals(TestRunner.Status.CANCELED, runner.waitUntilFinished());
            assertFalse(runner.getRunContext().hasProperty("second"));
        } finally {
            // Released in finally, so the panels are let go even when an assertion fails.
            onEdt(breakPoints::release);
            onEdt(properties::release);
        }
    }
}
