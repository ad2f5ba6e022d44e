/*
 * Tests ExportReportEngine by running a test case with two delay steps and wrapping its step
 * results as one exportable data set inside a hand-built report. The engine's report is then
 * configured through its Swing form on the event thread and generated into a temporary folder. The
 * first test checks the CSV header and rows, then the XML output, with a format that has no
 * exporter being skipped. The second checks that no report is offered when there are no rows, and
 * that generating with no data set chosen shows an error dialog and returns null.
 */
package com.eviware.soapui.reporting.engine.export;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestStepResultWrapper;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExportReportEngineTest {
    @TempDir
    Path folder;

    /**
     * A report of the test case's last run, whose step results are its one exportable data set.
     */
    private static ModelItemReport stepResultsReport(WsdlTestCase testCase, List<TestStepResult> results) {
        // Each wrapper gets the zero-based index i. The CSV line for the second step shows order
        // "2", so the reported order is the index plus one.
        List<TestStepResultWrapper> rows = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            rows.add(new TestStepResultWrapper(i, results.get(i)));
        }
        // "TestStepResults" becomes the file base name (TestStepResults.csv and .xml), and
        // "TestStepResult" becomes the XML element for each row, as the assertions read them back.
        ExportableJRBeanCollectionDataSource<TestStepResultWrapper> data = new ExportableJRBeanCollectionDataSource<>(
                rows, TestStepResultWrapper.class, "TestStepResults", "TestStepResult");
        class StepResults implements SubReport, ExportableSubReport {
            @Override
            public String getName() {
                return "Step Results";
            }

            @Override
            public boolean hasExportableData() {
                // Data is offered only when there is at least one row; with an empty result list
                // the engine returns null.
                return data.getRowCount() > 0;
            }

            @Override
            public ExportableData getExportableData() {
                return data;
            }
        }
        return new ModelItemReport() {
            @Override
            public ModelItem getModelItem() {
                return testCase;
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> Collection<T> getSubReportsByType(Class<T> type) {
                // Only a request for ExportableSubReport gets the single step-results sub-report;
                // a request for any other type gets an empty list.
                return type == ExportableSubReport.class ? List.of((T) new StepResults()) : List.of();
            }
        };
    }

    private static WsdlTestCase ranTestCase(List<TestStepResult> results) {
        // Uses a project with no workspace. The two delay steps give exactly two results, which
        // are appended to the caller's list.
        WsdlProjectPro project = new WsdlProjectPro((Workspace) null, "Shop Project");
        WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Checkout");
        testCase.addTestStep("delay", "Wait");
        testCase.addTestStep("delay", "Wait again");
        results.addAll(testCase.run(new StringToObjectMap(), false).getResults());
        return testCase;
    }

    @Test
    void theChosenDataSetsAreWrittenAsCsvWithAHeaderRowOrAsXml() throws Exception {
        ReadyApiTestApp.app();
        List<TestStepResult> results = new ArrayList<>();
        WsdlTestCase testCase = ranTestCase(results);
        ExportReportEngine engine = new ExportReportEngine();
        // The engine's first offered report is the one configured and generated below.
        GeneratableReport report = engine.getGeneratableReports(stepResultsReport(testCase, results)).iterator().next();
        assertTrue(engine.isReportSupported("data export"));
        Settings settings = testCase.getSettings();

        // The form is built and edited on the event thread. Its controls are picked by type and
        // position: the first list, combo box, checkbox and text field.
        onEdt(() -> {
            JComponent form = report.getConfigurationComponent(settings);
            JList<?> dataSets = findComponents(form, JList.class).get(0);
            dataSets.setSelectedIndex(0);
            findComponents(form, JComboBox.class).get(0).setSelectedItem("CSV");
            findComponents(form, JCheckBox.class).get(0).setSelected(true);
            findComponents(form, JTextField.class).get(0).setText(folder.toString());
        });
        // With a folder chosen in the form, generate returns that folder.
        assertEquals(folder.toString(), report.generate(settings));
        List<String> lines = Files.readAllLines(folder.resolve("TestStepResults.csv"));
        assertEquals("\"fileName\",\"message\",\"name\",\"order\",\"started\",\"status\",\"timeTaken\"", lines.get(0));
        // Three lines: the header plus one line for each of the two step results.
        assertEquals(3, lines.size());
        assertTrue(lines.get(2).contains("\"Wait again\",\"2\""), lines.get(2));

        // This overload returns only the paths it actually wrote. PDF has no exporter here, so the
        // array holds one entry, for XML.
        String[] written = report.generate(settings, new String[]{"XML", "PDF"}, folder.toString());
        assertEquals(1, written.length, "formats without an exporter are skipped");
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(folder.resolve("TestStepResults.xml").toFile());
        assertEquals(2, xml.getElementsByTagName("TestStepResult").getLength());
        // Rows appear in run order, so the first name element is the first step, "Wait".
        assertEquals("Wait", xml.getElementsByTagName("name").item(0).getTextContent());
    }

    @Test
    void nothingIsOfferedWithoutDataAndNothingWrittenWithoutAChoice() throws Exception {
        ReadyApiTestApp.app();
        WsdlTestCase testCase = ranTestCase(new ArrayList<>());
        ExportReportEngine engine = new ExportReportEngine();
        // An empty result list makes hasExportableData false, and the engine then returns null
        // rather than an empty collection.
        assertNull(engine.getGeneratableReports(stepResultsReport(testCase, List.of())));

        List<TestStepResult> results = new ArrayList<>();
        GeneratableReport report = engine.getGeneratableReports(stepResultsReport(ranTestCase(results), results)).iterator().next();
        // The form is built but nothing in it is selected, so generate has no data set to export.
        onEdt(() -> report.getConfigurationComponent(testCase.getSettings()));
        // generate is handed to ReadyApiTestApp.later while the test thread waits in
        // closeMessageDialog, which returns the text of the dialog titled "Error". Any exception
        // is rethrown unchecked so it is not lost inside the lambda.
        ReadyApiTestApp.later(() -> {
            try {
                assertNull(report.generate(testCase.getSettings()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("No data selected for export", ReadyApiTestApp.closeMessageDialog("Error"));
    }
}
