/*
 * Tests the dialogs that add a data source to test cases: the single dialog with a CSV file and
 * the multiple dialog with an Excel sheet built by Apache POI. It also checks that the
 * run-or-data-source dialogs open within their screen. Each test loads an example project and adds
 * a "Generated" suite whose test cases hold one delay step named "Request". The dialog is shown
 * through later(), the test waits for it by title, then fills text fields by position and clicks
 * buttons on the EDT. The checks look at the steps added around "Request": a data source before it
 * and a loop after it.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.ExcelDataSource;
import com.eviware.soapui.model.testsuite.TestStep;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateDataSourceDialogsTest {
    @TempDir
    Path folder;

    private static WsdlTestSuite suiteWithOneStepCases(String... testCaseNames) {
        ReadyApiTestApp.app();
        // Loaded from the examples folder, relative to the working directory, and attached to the
        // shared workspace.
        WsdlProjectPro project = new WsdlProjectPro("examples/data-driven-project.xml",
                ApplicationEnvironment.getWorkspace());
        WsdlTestSuite suite = project.addNewTestSuite("Generated");
        for (String name : testCaseNames) {
            // One delay step named "Request" per test case, so any added step shows up around it.
            suite.addNewTestCase(name).addTestStep("delay", "Request");
        }
        return suite;
    }

    private static List<String> stepNames(WsdlTestCase testCase) {
        return testCase.getTestStepList().stream().map(TestStep::getName).toList();
    }

    @Test
    void addDataPutsACsvSourceBeforeTheRequestAndLoopsBackToIt() throws Exception {
        WsdlTestSuite suite = suiteWithOneStepCases("Case");
        WsdlTestCase testCase = suite.getTestCaseAt(0);
        CreateSingleDataSourceDialog dialog = onEdt(() -> new CreateSingleDataSourceDialog(suite));
        // Shown through later() so the test thread can go on and wait for the dialog by its title.
        ReadyApiTestApp.later(() -> dialog.setVisible(true));
        JDialog shown = ReadyApiTestApp.waitForDialog("Add New Data");
        // Field 0 holds the data source name and field 1 the file path, as the test fills them.
        List<JTextField> fields = onEdt(() -> findComponents(shown, JTextField.class));

        // A path that does not exist: Add Data shows an error and the test case keeps its single
        // step.
        onEdt(() -> fields.get(1).setText(new File("examples/missing.csv").getAbsolutePath()));
        // Clicked through later() while closeMessageDialog waits for the "Error" dialog and
        // returns its text.
        ReadyApiTestApp.later(() -> findButton(shown, "Add Data").doClick());
        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").contains("does not exist"));
        assertEquals(List.of("Request"), stepNames(testCase));

        onEdt(() -> {
            fields.get(0).setText("Pets");
            fields.get(1).setText(new File("examples/pets.csv").getAbsolutePath());
        });
        onEdt(() -> findButton(shown, "Add Data").doClick());

        // The source takes the given name and goes before the request, and the loop goes after it.
        assertEquals(List.of("Pets", "Request", "Data Source Loop"), stepNames(testCase));
        WsdlDataSourceTestStep source = (WsdlDataSourceTestStep) testCase.getTestStepAt(0);
        // The property names are the CSV's header columns.
        assertEquals(List.of("name", "species", "age"), List.of(source.getPropertyNames()));
        WsdlDataSourceLoopTestStep loop = (WsdlDataSourceLoopTestStep) testCase.getTestStepAt(2);
        // The loop names the new source and loops back to the request as its target.
        assertEquals("Pets", loop.getDataSourceStep());
        assertEquals("Request", loop.getTargetStep());
        assertTrue(!dialog.isVisible());
    }

    @Test
    void addDataForOneOfSeveralTestCasesReadsAnExcelSheet() throws Exception {
        File workbookFile = folder.resolve("orders.xlsx").toFile();
        // A sheet with a header row and two data rows, written and then closed by
        // try-with-resources.
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(workbookFile)) {
            Sheet sheet = workbook.createSheet("Orders");
            String[][] cells = {{"id", "size"}, {"1", "S"}, {"2", "L"}};
            for (int r = 0; r < cells.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < cells[r].length; c++) {
                    row.createCell(c).setCellValue(cells[r][c]);
                }
            }
            workbook.write(out);
        }
        WsdlTestSuite suite = suiteWithOneStepCases("First", "Second");
        CreateMultipleDataSourceDialog dialog = onEdt(() -> new CreateMultipleDataSourceDialog(suite));
        ReadyApiTestApp.later(() -> dialog.setVisible(true));
        ReadyApiTestApp.waitForDialog("Add New Data");
        onEdt(() -> {
            // Selecting the second radio button before Next is what leaves only the second test
            // case with data, as the assertions below show.
            findComponents(dialog.getContentPane(), javax.swing.JRadioButton.class).get(1).setSelected(true);
            findButton(dialog.getContentPane(), "Next").doClick();
        });
        onEdt(() -> {
            List<JTextField> fields = findComponents(dialog.getContentPane(), JTextField.class);
            fields.get(1).setText(workbookFile.getAbsolutePath());
            findButton(dialog.getContentPane(), "Add Data").doClick();
        });

        // The first test case keeps its single step.
        assertEquals(List.of("Request"), stepNames(suite.getTestCaseAt(0)));
        WsdlTestCase second = suite.getTestCaseAt(1);
        // With no name typed, the source is called "Data Source".
        assertEquals(List.of("Data Source", "Request", "Data Source Loop"), stepNames(second));
        WsdlDataSourceTestStep source = (WsdlDataSourceTestStep) second.getTestStepAt(0);
        assertInstanceOf(ExcelDataSource.class, source.getDataSource());
        assertEquals(List.of("id", "size"), List.of(source.getPropertyNames()));
        // The workbook file is still there after being read.
        assertTrue(Files.exists(workbookFile.toPath()));
    }

    @Test
    void theRunOrDataSourceDialogsOpenWithinTheScreen() {
        WsdlTestSuite suite = suiteWithOneStepCases("First", "Second");
        for (JDialog dialog : onEdt(() -> List.of(new SingleTestCaseRunOrDataSourceDialog(suite),
                new MultipleTestCaseRunOrDataSourceDialog(suite)))) {
            // Each dialog's bounds must lie within its screen's bounds; the dialog is disposed
            // after the check.
            assertTrue(dialog.getGraphicsConfiguration().getBounds().contains(dialog.getBounds()),
                    dialog.getBounds().toString());
            dialog.dispose();
        }
    }
}
