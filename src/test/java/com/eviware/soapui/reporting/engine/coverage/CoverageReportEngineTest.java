/*
 * Tests coverage reporting by loading the example project's Smoke suite, wrapping it in a
 * ProjectCoverage, feeding step results into it and checking what CoverageReportEngine and
 * CoverageReportBuilder produce. The first test gets its results from a real run of a test case
 * against a local HTTP server and checks the generated HTML pages. The second feeds hand-made
 * results with chosen statuses and reads the builder's table rows. The third checks that the
 * builder refuses an output folder that is really a file. Each test releases the coverage in a
 * finally block, and the first shows that once released the engine offers no report.
 */
package com.eviware.soapui.reporting.engine.coverage;

import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.report.CoverageReportBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSourceCoverage;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CoverageReportEngineTest {

    /**
     * Loads a new project from the example file on each call, so every test gets its own project,
     * suite and coverage state; ReadyApiTestApp.app() is called before the project is built.
     */
    private static WsdlTestSuite smokeSuite() {
        ReadyApiTestApp.app();
        return new WsdlProjectPro("examples/petstore-project.xml", ApplicationEnvironment.getWorkspace())
                .getTestSuiteByName("Smoke");
    }

    /**
     * Makes a result for the named step with a forced status without running anything, so coverage
     * can be fed exact outcomes such as CANCELED or FAILED.
     */
    private static WsdlTestStepResult result(WsdlTestCase testCase, String stepName, TestStepStatus status) {
        WsdlTestStepResult result = new WsdlTestStepResult(testCase.getTestStepByName(stepName));
        result.setStatus(status);
        return result;
    }

    /**
     * A minimal report that exposes only the given model item and never any sub-reports, which is
     * enough for the engine to decide what to offer.
     */
    private static ModelItemReport report(ModelItem modelItem) {
        return new ModelItemReport() {
            @Override
            public ModelItem getModelItem() {
                return modelItem;
            }

            @Override
            public <T> Collection<T> getSubReportsByType(Class<T> type) {
                return List.of();
            }
        };
    }

    @Test
    void theCoverageOfARunIsWrittenAsHtmlPages(@TempDir Path dir) throws Exception {
        WsdlTestSuite suite = smokeSuite();
        ProjectCoverage coverage = new ProjectCoverage(suite.getProject(), new CoverageConfig(suite), true);
        WsdlTestCase testCase = suite.getTestCaseByName("List pets");
        // Port 0 lets the system pick a free loopback port. The handler answers every path with
        // 200 and the two-byte body "[]", so the declared length of 2 matches what is written.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        server.start();
        try {
            Interface api = suite.getProject().getInterfaceList().get(0);
            // Points the first interface's first endpoint at the local server, so the run's
            // request reaches this handler.
            api.changeEndpoint(api.getEndpoints()[0], "http://localhost:" + server.getAddress().getPort());
            // Feeds each step result into the coverage as soon as the step finishes; without this
            // listener the run would leave the coverage empty and the report would have nothing to
            // show.
            testCase.addTestRunListener(new TestRunListenerAdapter() {
                @Override
                public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
                    coverage.accumulateTestStep(result);
                }
            });
            testCase.run(new StringToObjectMap(), false);
        } finally {
            // The server is stopped in finally, so a failing run does not leave the port bound.
            server.stop(0);
        }
        try {
            List<GeneratableReport> reports = new ArrayList<>(new CoverageReportEngine().getGeneratableReports(report(suite)));
            assertEquals(List.of("Coverage Report"), reports.stream().map(GeneratableReport::getName).toList());
            Settings settings = ApplicationEnvironment.getSettings();
            // The report reads its output folder from this settings key, and its configuration
            // component is obtained once before generate is called.
            settings.setString("GeneratableJUnitReport@Folder", dir.toString());
            reports.get(0).getConfigurationComponent(settings);

            String frames = reports.get(0).generate(settings);

            // generate returns the path of the frames page inside the chosen folder.
            assertEquals(dir.resolve("coverage-frames.html").toString(), frames);
            String project = Files.readString(dir.resolve("project.html"));
            assertTrue(project.contains("Pet Store API") && project.contains("href=\"Pet-Store-API-Pets.html\""), project);
            // Whitespace is stripped so the table row matches however the HTML is laid out. The
            // Pets row is expected to read 2, 1, 0 and 50%, and one of two is 50%.
            assertTrue(project.replaceAll("\\s", "").contains("Pets</a></td><td>2</td><td>1</td><td>0</td><td>50%"), project);
            assertTrue(Files.readString(dir.resolve("browser.html")).contains("target=\"page\""));
            assertTrue(Files.exists(dir.resolve("Pet-Store-API-Pets.html")) && Files.exists(dir.resolve("coverage.css")));
        } finally {
            coverage.release();
        }
        // The same call that offered one report before release now returns an empty collection.
        assertTrue(new CoverageReportEngine().getGeneratableReports(report(suite)).isEmpty(),
                "a released coverage offers no report");
    }

    @Test
    void onlyCallsThatRanCountAndOnlyPassedAssertionsCountAsAsserted() {
        WsdlTestSuite suite = smokeSuite();
        ProjectCoverage coverage = new ProjectCoverage(suite.getProject(), new CoverageConfig(suite), true);
        WsdlTestCase testCase = suite.getTestCaseByName("List pets");
        try {
            CoverageReportBuilder builder = new CoverageReportBuilder(coverage);
            // A CANCELED step does not count as a call that ran, so the coverage count stays 0.
            coverage.accumulateTestStep(result(testCase, "GET /pets", TestStepStatus.CANCELED));
            assertEquals(0, coverage.getCoverageCount());

            // A FAILED step does count as a run call, but it adds no passed assertion, so every
            // parenthesised assertion percentage below is 0%.
            coverage.accumulateTestStep(result(testCase, "GET /pets", TestStepStatus.FAILED));
            ExportableJRBeanCollectionDataSource<ExportableJRBeanCollectionDataSourceCoverage> rows =
                    builder.getTestSuiteCoverageData(suite);
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < rows.getRowCount(); i++) {
                ExportableJRBeanCollectionDataSourceCoverage row = rows.getRow(i);
                lines.add(row.getElementType() + " " + row.getDisplayName() + " " + row.getRatioDisplay() + " "
                        + row.getPercentageDisplay());
            }
            // Each row reads type, name, ratio and percentage. The project, service and resource
            // show 1/2 = 50%, while the suite, test case and request show 1/1 = 100%.
            assertEquals(List.of("PROJECT Pet Store 1/2 50% (0%)", "RESTSERVICE Pet Store API 1/2 50% (0%)",
                    "RESOURCE Pets 1/2 50% (0%)", "TESTSUITE Smoke 1/1 100% (0%)", "TESTCASE List pets 1/1 100% (0%)",
                    "RESTREQUEST GET /pets 1/1 100% (0%)"), lines);

            // clear() resets the accumulated count to 0 without releasing the coverage, so release
            // is still needed in finally.
            coverage.clear();
            assertEquals(0, coverage.getCoverageCount());
        } finally {
            coverage.release();
        }
    }

    @Test
    void aFolderThatCannotBeWrittenIsRefused(@TempDir Path dir) throws IOException {
        WsdlTestSuite suite = smokeSuite();
        ProjectCoverage coverage = new ProjectCoverage(suite.getProject(), new CoverageConfig(suite), true);
        try {
            // A regular file named "taken" is passed where a folder is expected, so the builder's
            // constructor throws an IOException whose message starts with "Cannot write to output
            // folder".
            File file = Files.writeString(dir.resolve("taken"), "").toFile();
            IOException refused = assertThrows(IOException.class, () -> new CoverageReportBuilder(coverage, file));
            assertTrue(refused.getMessage().startsWith("Cannot write to output folder"));
        } finally {
            coverage.release();
        }
    }
}
