package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RunTestCaseStepEditorTest {
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Calls'>"
            + "<con:testSuite name='Suite'><con:testCase name='Case'>"
            + "<con:testStep type='calltestcase' name='Call'><con:property name='user' value='anna'/></con:testStep>"
            + "</con:testCase></con:testSuite></con:soapui-project>";

    @Test
    void thePropertyCellsOfTheStepOfferGetData(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("calls.xml"), PROJECT);
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        try {
            WsdlRunTestCaseTestStep step = (WsdlRunTestCaseTestStep) project.getTestSuiteList().get(0)
                    .getTestCaseList().get(0).getTestStepAt(0);
            ReadyApiTestApp.select(step);
            ProWsdlRunTestCaseStepDesktopPanel panel = onEdt(() -> (ProWsdlRunTestCaseStepDesktopPanel)
                    ApplicationEnvironment.getDesktop().getDesktopPanel(step));
            JTable table = ReadyApiTestApp.findComponents(panel, JTable.class).get(0);
            assertEquals("anna", onEdt(() -> table.getValueAt(0, 1)));
            JTextComponent cell = (JTextComponent) ((DefaultCellEditor) table.getDefaultEditor(String.class))
                    .getComponent();
            assertTrue(Arrays.stream(cell.getComponentPopupMenu().getComponents())
                    .anyMatch(item -> item instanceof JMenuItem menuItem && "Get Data".equals(menuItem.getText())));
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }
}
