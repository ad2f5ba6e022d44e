/*
 * Tests the data source step's editor on a data-driven example project, and the step's own run.
 * examplePetsStep loads the example project and returns the first step of its first test case; the
 * other tests reuse it. The editor's run action opens a modal prompt, so it is started later on
 * the event thread while the test waits for the prompt, answers it and then polls the log table.
 * Running the step without a runner or context shows its licence failure.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DataSourceDesktopPanelTest {
    /**
     * Starts the test application before loading the project, then walks to the first suite, first
     * test case and first step, which must be a data source step.
     */
    public static WsdlDataSourceTestStep examplePetsStep() {
        ReadyApiTestApp.app();
        WsdlProjectPro project = new WsdlProjectPro("examples/data-driven-project.xml",
                ApplicationEnvironment.getWorkspace());
        return (WsdlDataSourceTestStep) project.getTestSuiteList().get(0).getTestCaseList().get(0).getTestStepAt(0);
    }

    @Test
    void theEditorGetsTheFirstRowsOfTheSourceIntoItsDataLog() throws Exception {
        WsdlDataSourceTestStep step = examplePetsStep();
        DataSourceDesktopPanel panel = onEdt(() -> (DataSourceDesktopPanel) ReadyApiTestApp.injector()
                .getInstance(ReadyApiPanelBuilderRegistry.class).getPanelBuilder(step).buildDesktopPanel(step));

        // The run action opens a modal prompt, so it is queued with later; running it through
        // onEdt would block until the prompt closed.
        ReadyApiTestApp.later(() -> panel.getRunAction().actionPerformed(null));
        JDialog prompt = ReadyApiTestApp.waitForDialog("Test Data Source");
        onEdt(() -> {
            JOptionPane pane = (JOptionPane) prompt.getContentPane().getComponent(0);
            // The answer 2 asks for two rows; setting the value to OK closes the prompt as if the
            // user had confirmed.
            pane.setInputValue("2");
            pane.setValue(JOptionPane.OK_OPTION);
        });

        JTable log = onEdt(() -> ReadyApiTestApp.findComponents(panel, JTable.class).stream()
                .filter(table -> table.getModel() instanceof DataSourceDesktopPanel.DataSourceLogTableModel)
                .findFirst().orElseThrow());
        // Rows arrive after the prompt closes, so the table is polled up to 50 times at 100 ms,
        // about five seconds, until it holds two rows.
        for (int i = 0; i < 50 && onEdt(log::getRowCount) < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("Rex", "Tom"), onEdt(() -> List.of(log.getValueAt(0, 0), log.getValueAt(1, 0))));
        // Column 2 of the second row, the Tom row, holds 5.
        assertEquals("5", onEdt(() -> log.getValueAt(1, 2)));
    }

    @Test
    void openingAStepWithoutASourceLeavesTheTypeToTheUser() throws Exception {
        // A new step added by type has no source, and building its editor must not choose one for
        // it.
        WsdlDataSourceTestStep step = (WsdlDataSourceTestStep) examplePetsStep().getTestCase().addTestStep("datasource", "Empty");
        onEdt(() -> ReadyApiTestApp.injector().getInstance(ReadyApiPanelBuilderRegistry.class).getPanelBuilder(step).buildDesktopPanel(step));
        assertNull(step.getDataSource());
    }

    @Test
    void runningTheStepShowsItsUnlicensedState() {
        WsdlDataSourceTestStep step = examplePetsStep();
        // The step runs without a runner or context; the first message of the failed result names
        // the licence.
        TestStepResult result = step.run(null, null);
        assertEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus());
        assertTrue(result.getMessages()[0].contains("licence"));
    }
}
