package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.SubReportDataSink;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Container;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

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

        WsdlTestCaseRunner runner = testCase.run(new StringToObjectMap(), false);
        assertEquals(TestRunner.Status.FINISHED, runner.getStatus());
        assertEquals("[1001-S;]", sink.getProperty("log").getValue());
        runner = testCase.run(new StringToObjectMap(), false);
        assertEquals("[1001-S;]", sink.getProperty("log").getValue());
        onEdt(() -> {
        });
        assertEquals(List.of("1001", "S"), onEdt(() -> List.of(log.getValueAt(1, 0), log.getValueAt(1, 1))));

        onEdt(() -> ReadyApiTestApp.findComponents(panel, JComboBox.class).stream()
                .filter(combo -> "DataSinkDesktopPanel.DataSink".equals(combo.getAccessibleContext().getAccessibleName()))
                .findFirst().orElseThrow().setSelectedItem(SubReportDataSink.TYPE));
        assertInstanceOf(SubReportDataSink.class, sink.getDataSink());
        assertEquals(0, onEdt(log::getRowCount));
        onEdt(() -> panel.getRunAction().actionPerformed(null));
        assertEquals(1, onEdt(log::getRowCount));
    }

    @Test
    void theEditorOpenedFromTheNavigatorHasRoomForTheRowsOfItsDataLog(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = ReadyApiTestApp.importExample("data-driven-project.xml", dir.resolve("log.xml"));
        try {
            WsdlTestStep sink = project.getTestSuiteList().get(0).getTestCaseList().get(1).getTestStepByName("Order log");
            ReadyApiTestApp.select(sink);
            JTable log = onEdt(() -> ReadyApiTestApp.findComponents((Container) ApplicationEnvironment.getDesktop()
                    .getDesktopPanel(sink).getComponent(), JTable.class).stream()
                    .filter(table -> table.getModel() instanceof DataSinkDesktopPanel.DataSinkLogTableModel)
                    .findFirst().orElseThrow());
            BooleanSupplier rowsShown = () -> log.getParent().getHeight() >= log.getRowHeight();
            for (int i = 0; i < 50 && !onEdt(rowsShown::getAsBoolean); i++) {
                Thread.sleep(100);
            }
            assertTrue(onEdt(rowsShown::getAsBoolean));
        } finally {
            onEdt(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
        }
    }

    @Test
    void theStepsMovedInTheirTestCaseGenerateAndWriteTheirRowsAndSave() throws Exception {
        WsdlTestCase testCase = DataGeneratorDesktopPanelTest.exampleOrderStep().getTestCase();
        onEdt(() -> testCase.moveTestStep(0, 1));
        onEdt(() -> testCase.moveTestStep(0, 1));
        WsdlDataSinkTestStep sink = (WsdlDataSinkTestStep) testCase.getTestStepAt(1);

        assertEquals(TestRunner.Status.FINISHED, testCase.run(new StringToObjectMap(), false).getStatus());
        assertEquals("[1001-S;]", sink.getProperty("log").getValue());
        sink.beforeSave();
        assertTrue(sink.getConfig().xmlText().contains("${order}-${size};"));
    }
}
