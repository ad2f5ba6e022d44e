/*
 * Tests the data sink step's editor and the rows its step writes when the example order test case
 * runs. Each test builds the order test case from the data generator editor test's example, then
 * finds the step named Order log or the step at index 1. The editor is built on the event thread
 * through the panel builder registry, and its log table is found by its model type. Test case runs
 * happen on the test thread, while table reads and combo changes go through onEdt, which returns
 * the value of the task it runs.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.SubReportDataSink;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataSinkDesktopPanelTest {

    @Test
    void aTestCaseRunWritesTheGeneratedRowsIntoTheSinksPropertyAndTheEditorsLog() throws Exception {
        WsdlTestCase testCase = DataGeneratorDesktopPanelTest.exampleOrderStep().getTestCase();
        WsdlDataSinkTestStep sink = (WsdlDataSinkTestStep) testCase.getTestStepByName("Order log");
        DataSinkDesktopPanel panel = onEdt(() -> (DataSinkDesktopPanel) ReadyApiTestApp.injector()
                .getInstance(ReadyApiPanelBuilderRegistry.class).getPanelBuilder(sink).buildDesktopPanel(sink));
        JTable log = onEdt(() -> ReadyApiTestApp.findComponents(panel, JTable.class).stream()
                .filter(table -> table.getModel() instanceof DataSinkDesktopPanel.DataSinkLogTableModel)
                .findFirst().orElseThrow());

        // The whole test case runs on the test thread, so the sink's property can be read as soon
        // as run returns.
        WsdlTestCaseRunner runner = testCase.run(new StringToObjectMap(), false);
        assertEquals(TestRunner.Status.FINISHED, runner.getStatus());
        // The sink fills its template per row: order 1001 and size S become 1001-S;, and the
        // property holds that inside brackets.
        assertEquals("[1001-S;]", sink.getProperty("log").getValue());
        runner = testCase.run(new StringToObjectMap(), false);
        // A second run leaves the property as the first run left it, so the text is not appended
        // across runs.
        assertEquals("[1001-S;]", sink.getProperty("log").getValue());
        // An empty event-thread task lets table updates queued by the runs be handled before the
        // table is read.
        onEdt(() -> {
        });
        // Row index 1 exists only once both runs have logged; its first two columns hold the order
        // and size of that row.
        assertEquals(List.of("1001", "S"), onEdt(() -> List.of(log.getValueAt(1, 0), log.getValueAt(1, 1))));

        // The data sink combo is found by its accessible name; picking the sub-report type
        // replaces the step's sink at once and empties the editor's log.
        onEdt(() -> ReadyApiTestApp.findComponents(panel, JComboBox.class).stream()
                .filter(combo -> "DataSinkDesktopPanel.DataSink".equals(combo.getAccessibleContext().getAccessibleName()))
                .findFirst().orElseThrow().setSelectedItem(SubReportDataSink.TYPE));
        assertInstanceOf(SubReportDataSink.class, sink.getDataSink());
        assertEquals(0, onEdt(log::getRowCount));
        // The editor's run action, fired with a null event, writes one row into the emptied log.
        onEdt(() -> panel.getRunAction().actionPerformed(null));
        assertEquals(1, onEdt(log::getRowCount));
    }

    @Test
    void theEditorOpenedFromTheNavigatorHasRoomForTheRowsOfItsDataLog(@TempDir Path dir) throws Exception {
        // The helper opens the Order log step from a project saved to the temporary folder and
        // finds its log table by model type; the check needs the table's parent to be at least one
        // row high.
        assertTrue(DataGeneratorDesktopPanelTest.shownOnceOpenedFromTheNavigator(dir.resolve("log.xml"), "Order log",
                table -> table.getModel() instanceof DataSinkDesktopPanel.DataSinkLogTableModel,
                log -> log.getParent().getHeight() >= log.getRowHeight()));
    }

    @Test
    void theStepsMovedInTheirTestCaseGenerateAndWriteTheirRowsAndSave() throws Exception {
        WsdlTestCase testCase = DataGeneratorDesktopPanelTest.exampleOrderStep().getTestCase();
        // Both moves take the step at index 0 down to index 1, so the sink's position in the test
        // case changes before it runs.
        onEdt(() -> testCase.moveTestStep(0, 1));
        onEdt(() -> testCase.moveTestStep(0, 1));
        WsdlDataSinkTestStep sink = (WsdlDataSinkTestStep) testCase.getTestStepAt(1);

        assertEquals(TestRunner.Status.FINISHED, testCase.run(new StringToObjectMap(), false).getStatus());
        assertEquals("[1001-S;]", sink.getProperty("log").getValue());
        // beforeSave writes the step's settings into its config, so the saved XML still holds the
        // row template after the moves.
        sink.beforeSave();
        assertTrue(sink.getConfig().xmlText().contains("${order}-${size};"));
    }
}
