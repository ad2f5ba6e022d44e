/*
 * Runs a one-step test case with an AllureReportCollector listening. AllureReportEngine then turns
 * the collected run into a report in a temporary folder, and the test checks both the result JSON
 * and the HTML that the allure command-line tool builds from it. A second test shows the engine
 * offers a report only while Enable Allure Reports is on. report builds a ModelItemReport that
 * hands the collector to the engine inside an AllureSubReport.
 */
package com.eviware.soapui.reporting.engine.allure;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.report.allure.AllureReportCollector;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AllureReportEngineTest {

    @Test
    void allureResultsOfARunAreCopiedToTheFolderAndReadByTheAllureTool(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        // The project has no workspace, one suite and one test case, which holds a single delay
        // step named Wait.
        WsdlTestCase testCase = new WsdlProjectPro((Workspace) null, "Shop").addNewTestSuite("Orders").addNewTestCase("Checkout");
        testCase.addTestStep("delay", "Wait");
        AllureReportCollector collector = new AllureReportCollector();
        // The collector is added before run so it records the run that the report is built from.
        testCase.addTestRunListener(collector);
        testCase.run(new StringToObjectMap(), false);

        Settings settings = ApplicationEnvironment.getSettings();
        // The setting is switched on first, because while it is off the engine offers no reports.
        settings.setBoolean("Enable Allure Reports", true);
        List<? extends GeneratableReport> reports = new ArrayList<>(new AllureReportEngine().getGeneratableReports(report(testCase, collector)));
        assertEquals(1, reports.size());
        // generate returns the paths it wrote. The first is the allure-results folder inside dir.
        String[] written = reports.get(0).generate(settings, new String[0], dir.toString());

        Path results = dir.resolve("allure-results");
        assertEquals(results.toString(), written[0]);
        JsonNode result;
        try (Stream<Path> files = Files.list(results)) {
            // Reads the first file ending in -result.json. Its name and step name come from the
            // Checkout case and the Wait step above.
            result = new ObjectMapper().readTree(files.filter(f -> f.toString().endsWith("-result.json")).findFirst().orElseThrow().toFile());
        }
        assertEquals("Checkout", result.get("name").asText());
        assertEquals("Wait", result.get("steps").get(0).get("name").asText());

        // Needs the allure tool on the PATH. Its merged output is drained so a full pipe cannot
        // stall it, and waitFor allows up to 120 seconds.
        Process allure = new ProcessBuilder("allure", "generate", results.toString(), "-o", dir.resolve("html").toString())
                .redirectErrorStream(true).start();
        allure.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
        assertTrue(allure.waitFor(120, TimeUnit.SECONDS));
        JsonNode summary = new ObjectMapper().readTree(dir.resolve("html/widgets/summary.json").toFile());
        // The summary counts one test in total: the single Checkout case.
        assertEquals(1, summary.get("statistic").get("total").asInt());
    }

    @Test
    void allureReportsFollowTheirSetting() throws Exception {
        ReadyApiTestApp.app();
        AllureReportEngine engine = new AllureReportEngine();
        ModelItemReport report = report(null, new AllureReportCollector());
        Settings settings = ApplicationEnvironment.getSettings();
        // The setting is shared application state, so finally turns it back on even when the
        // assertion fails.
        try {
            settings.setBoolean("Enable Allure Reports", false);
            assertTrue(engine.getGeneratableReports(report).isEmpty());
        } finally {
            settings.setBoolean("Enable Allure Reports", true);
        }
        assertEquals(1, engine.getGeneratableReports(report).size());
        assertTrue(engine.isReportSupported("allure report"));
    }

    private static ModelItemReport report(ModelItem modelItem, AllureReportCollector collector) {
        return new ModelItemReport() {
            @Override
            public ModelItem getModelItem() {
                return modelItem;
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> Collection<T> getSubReportsByType(Class<T> type) {
                // Only a request for AllureSubReport returns the collector's sub-report; any other
                // type gets an empty list.
                return type == AllureSubReport.class ? List.of((T) new AllureSubReport(collector)) : List.of();
            }
        };
    }
}
