/*
 * Builds a Run TestCase step from the test case toolbar and checks that its editor targets another
 * test case and passes property values to it. The Login case asserts on its user property, which
 * defaults to nobody. The test overrides the property in the step's table, then runs the calling
 * case and expects its first result to be OK.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RunTestCaseStepEditorTest {
    /**
     * Login's Groovy assertion only passes when its user property is anna, while the stored value
     * is nobody.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Calls'>"
            + "<con:testSuite name='Suite'><con:testCase name='Case'/>"
            + "<con:testCase name='Login'><con:testStep type='groovy' name='Check'><con:config><script>"
            + "assert testRunner.testCase.getPropertyValue('user') == 'anna'</script></con:config></con:testStep>"
            + "<con:property name='user' value='nobody'/></con:testCase></con:testSuite></con:soapui-project>";

    @Test
    void theToolbarsStepRunsTheChosenTestCaseWithItsPropertiesWhoseCellsOfferGetData(@TempDir Path dir)
            throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("calls.xml"), PROJECT);
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        try {
            WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
            ReadyApiTestApp.select(testCase);
            ProWsdlTestCaseDesktopPanel testCasePanel = onEdt(() -> (ProWsdlTestCaseDesktopPanel)
                    ApplicationEnvironment.getDesktop().getDesktopPanel(testCase));
            // The toolbar button found by accessible name adds a Run TestCase step, which the test
            // then reads as step 0 of Case.
            onEdt(() -> findComponents(testCasePanel, AbstractButton.class).stream().filter(button ->
                    "Run TestCase".equals(button.getAccessibleContext().getAccessibleName())).findFirst()
                    .orElseThrow().doClick());
            WsdlRunTestCaseTestStep step = (WsdlRunTestCaseTestStep) testCase.getTestStepAt(0);
            ReadyApiTestApp.select(step);
            ProWsdlRunTestCaseStepDesktopPanel panel = onEdt(() -> (ProWsdlRunTestCaseStepDesktopPanel)
                    ApplicationEnvironment.getDesktop().getDesktopPanel(step));
            // The combo entry names the suite and test case, and picking it fills the table with
            // Login's properties.
            onEdt(() -> findComponents(panel, JComboBox.class).get(0).setSelectedItem("Suite / Login"));
            JTable table = findComponents(panel, JTable.class).get(0);
            // Row 0, column 1 is the value of Login's only property, still nobody.
            assertEquals("nobody", onEdt(() -> table.getValueAt(0, 1)));
            JTextComponent cell = (JTextComponent) ((DefaultCellEditor) table.getCellEditor(0, 1)).getComponent();
            // The value cell's editor carries a popup menu whose items must include Get Data.
            assertTrue(Arrays.stream(cell.getComponentPopupMenu().getComponents())
                    .anyMatch(item -> item instanceof JMenuItem menuItem && "Get Data".equals(menuItem.getText())));

            // Overriding the value to anna in the table is what lets the called case's assertion
            // pass.
            onEdt(() -> table.setValueAt("anna", 0, 1));
            WsdlTestCaseRunner runner = testCase.run(new StringToObjectMap(), false);
            // The first result belongs to the Run TestCase step, so OK means Login ran with user
            // anna.
            assertEquals(TestStepStatus.OK, runner.getResults().get(0).getStatus());
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }
}
