/*
 * Tests the panel that lists per-API statistics: functional, performance and security test counts,
 * the latest run's start and coverage. Each test writes project XML, imports it into the workspace
 * and reads the texts of every JLabel in component order. Assertions index into that flat list, so
 * the positions (the first API block starting at 5) follow the panel's layout. One test runs a
 * real test case against a local HttpServer and polls the history store, one writes coverage rows
 * straight into the database, and one hands the counter a stubbed LatestRunsProvider. close()
 * stops the server, if any, and removes the imported project after each test.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.db.TestHistoryStore;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.repository.CoverageResultRepository;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.project.ApisModulePanel;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApiStatisticsTablePanelTest {
    @TempDir
    Path dir;
    /**
     * The last project imported, shared with close(), which removes it from the workspace.
     */
    private WsdlProject project;
    /**
     * Set only by the test that needs a reachable endpoint; while null, importProject writes port
     * 1 and close() skips stopping.
     */
    private HttpServer server;

    @AfterEach
    void close() {
        if (server != null) {
            server.stop(0);
        }
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * Each API of the project, with the test cases given for it (a REST step on it each); the load tests after them.
     */
    @SafeVarargs
    private WsdlProject importProject(String name, String loadTests, Map.Entry<String, Integer>... testCasesPerApi)
            throws Exception {
        // Starts the test application before the workspace is used.
        ReadyApiTestApp.app();
        // The name is also the project id, and interface ids are that id plus the API name:
        // "Covered" with "Covered API" gives "CoveredCovered API", the id the coverage test writes
        // into the database.
        StringBuilder xml = new StringBuilder("<con:soapui-project xmlns:con='http://eviware.com/soapui/config'"
                + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' name='" + name + "' id='" + name + "'>");
        StringBuilder suite = new StringBuilder("<con:testSuite name='Suite'>");
        for (Map.Entry<String, Integer> api : testCasesPerApi) {
            // Each API becomes a REST interface with one GET method on /items; its endpoint uses
            // the running server's port, else port 1.
            xml.append("<con:interface xsi:type='con:RestService' name='").append(api.getKey()).append("' id='")
                    .append(name).append(api.getKey()).append("'><con:endpoints><con:endpoint>http://localhost:")
                    .append(server == null ? 1 : server.getAddress().getPort())
                    .append("</con:endpoint></con:endpoints><con:resource name='Items' path='/items'>")
                    .append("<con:method name='List' method='GET'><con:request name='Request 1'/></con:method>")
                    .append("</con:resource></con:interface>");
            // Test cases are numbered from 1 and their ids are the API name plus the number, e.g.
            // "Items API1", with step id "Items API1-step"; the load tests of the last test refer
            // to these. A count of 0 gives an API with no test cases.
            for (int i = 1; i <= api.getValue(); i++) {
                suite.append("<con:testCase name='").append(api.getKey()).append(" ").append(i).append("' id='")
                        .append(api.getKey()).append(i).append("'><con:testStep type='restrequest' name='GET'")
                        .append(" id='").append(api.getKey()).append(i).append("-step'>")
                        .append("<con:restRequest service='").append(api.getKey())
                        .append("' resourcePath='/items' methodName='List'/></con:testStep></con:testCase>");
            }
        }
        // The suite follows all interfaces, and the load-test XML is appended after it as raw
        // text.
        xml.append(suite).append("</con:testSuite>").append(loadTests).append("</con:soapui-project>");
        Path file = Files.writeString(dir.resolve(name + ".xml"), xml);
        // Importing through the workspace registers the project so desktop panels can be shown for
        // it; the field keeps it for close().
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        return project;
    }

    private static List<String> labels(ApiStatisticsTablePanel panel) {
        // Collects the label texts on the EDT, in the order the components are found.
        return onEdt(() -> findComponents(panel, JLabel.class).stream().map(JLabel::getText).toList());
    }

    /**
     * Opens the project's desktop panel, clicks "Navigate to APIs" in its APIs module and returns
     * the first statistics panel on the desktop. It is called again after a run so the labels are
     * read fresh.
     */
    private ApiStatisticsTablePanel navigateToApis() {
        return onEdt(() -> {
            ApisModulePanel apis = findComponents(UISupport.showDesktopPanel(project).getComponent(),
                    ApisModulePanel.class).getFirst();
            ReadyApiTestApp.findButton(apis, "Navigate to APIs").doClick();
            return findComponents(ApplicationEnvironment.getDesktop().getDesktopComponent(),
                    ApiStatisticsTablePanel.class).getFirst();
        });
    }

    @Test
    void theApisDetailsOfTheOverviewCountTheTestsOfEachApiAndTheirLatestRun() throws Exception {
        // Port 0 lets the system choose a free loopback port, which importProject reads back for
        // the endpoints. The handler answers 200 with no body (-1) and closes the exchange.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/items", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Imported only after start so the server's port is known; the second API has no test
        // cases.
        importProject("Statistics", "", Map.entry("Items API", 1), Map.entry("Unused API", 0));

        List<String> before = labels(navigateToApis());
        // Before any run the Items API block shows no date and 0 of 1 functional tests passing,
        // and 0/0 for performance and security tests; it spans labels 5 to 15.
        assertEquals(List.of("Items API", "Functional tests", "Not available", "0/1", "Not available",
                "Performance tests", "Not available", "0/0", "Security tests", "Not available", "0/0"),
                before.subList(5, 16));

        WsdlTestCase testCase = project.getTestSuiteList().getFirst().getTestCaseList().getFirst();
        ReadyApiTestApp.select(testCase);
        ProWsdlTestCaseDesktopPanel editor = onEdt(() -> (ProWsdlTestCaseDesktopPanel) ApplicationEnvironment
                .getDesktop().getDesktopPanel(testCase));
        onEdt(() -> editor.runModelItem(false));
        // Polls the history store up to 100 times with 100 ms pauses, about ten seconds, until the
        // run is recorded.
        for (int i = 0; i < 100 && TestHistoryStore.getInstance().getRuns(testCase).isEmpty(); i++) {
            Thread.sleep(100);
        }

        List<String> after = labels(navigateToApis());
        // The shown date is String.valueOf of the stored start, so the expected text is taken from
        // the store rather than the clock.
        Date started = TestHistoryStore.getInstance().getRuns(testCase).getFirst().getStarted();
        // After one passing run the block shows that start and 1/1; the second API's block begins
        // at 16, right after the first block's eleven labels.
        assertEquals(List.of("Items API", "Functional tests", String.valueOf(started), "1/1"), after.subList(5, 9));
        // the API without tests has its rows all the same
        assertEquals(List.of("Unused API", "Functional tests", "Not available", "0/0"), after.subList(16, 20));
    }

    @Test
    void aProjectWithoutApisOffersToAddOneAndAnAddedApiReloadsTheStatistics() throws Exception {
        // A project with no interfaces; the panel is built directly rather than through
        // navigation.
        importProject("No APIs", "");
        ApiStatisticsTablePanel panel = onEdt(() -> new ApiStatisticsTablePanel(project, new LatestRunsProvider(),
                new OpenProjectAction(), new CoverageResultRepository(),
                ReadyApiTestApp.injector().getInstance(SoapUIProViewFactory.class)));
        // The first label holds the empty-state message; the whole list is passed as the failure
        // message.
        assertTrue(labels(panel).getFirst().contains("has no APIs"), labels(panel).toString());
        onEdt(() -> ReadyApiTestApp.findButton(panel, "Import API"));

        // Adding an interface while the panel follows the project makes it rebuild, so the new
        // API's name is at 5, where the first API block starts.
        onEdt(() -> project.addNewInterface("Added API", "rest"));
        List<String> reloaded = labels(panel);
        assertEquals("Added API", reloaded.get(5));

        // After release() a further interface leaves the labels exactly as they were.
        onEdt(panel::release);
        onEdt(() -> project.addNewInterface("Later API", "rest"));
        assertEquals(reloaded, labels(panel), "a released panel no longer follows the project");
    }

    @Test
    void coverageComesFromTheLatestStoredResultOfTheApi() throws Exception {
        importProject("Covered", "", Map.entry("Covered API", 0), Map.entry("Uncovered API", 0));
        Timestamp older = Timestamp.valueOf("2026-01-02 10:00:00");
        Timestamp newer = Timestamp.valueOf("2026-03-04 10:00:00");
        // Two rows for the covered interface's id: 40% at the older time and 75% at the newer; the
        // other API gets none.
        try (Connection connection = TestHistoryStore.getInstance().connect()) {
            try (PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO COVERAGE_RESULT (INTERFACE_ID, STARTED, COVERAGE_PERCENTAGE) VALUES (?, ?, ?)")) {
                for (Object[] row : new Object[][] {{older, 40}, {newer, 75}}) {
                    insert.setString(1, "CoveredCovered API");
                    insert.setTimestamp(2, (Timestamp) row[0]);
                    insert.setInt(3, (Integer) row[1]);
                    insert.executeUpdate();
                }
            }
        }
        // Built directly, with no latest-runs provider passed.
        ApiStatisticsTablePanel panel = onEdt(() -> new ApiStatisticsTablePanel(project, null, new OpenProjectAction(),
                new CoverageResultRepository(), ReadyApiTestApp.injector().getInstance(SoapUIProViewFactory.class)));
        List<String> labels = labels(panel);
        // Each API block's coverage label sits four after its name, so both are found by name.
        int covered = labels.indexOf("Covered API");
        int uncovered = labels.indexOf("Uncovered API");
        // The newer row wins, shown as "75% (" plus the Date of that timestamp; the API with no
        // rows shows "Not available".
        assertEquals("75% (" + new Date(newer.getTime()) + ")", labels.get(covered + 4));
        assertEquals("Not available", labels.get(uncovered + 4));
        onEdt(panel::release);
    }

    @Test
    void theLatestRunOfEachTestDecidesItsSuccessAndTheNewestStartIsTheDate() throws Exception {
        // A "Soak" load test from test case Items API1, another "Soak" from the step of Items
        // API2, and "Spike" from test case Items API2 with a load project id.
        String loadTests = "<con:loadUITest name='Soak' soapUIObjectSourceId='Items API1'/>"
                + "<con:loadUITest name='Soak' soapUIObjectSourceId='Items API2-step'/>"
                + "<con:loadUITest name='Spike' soapUIObjectSourceId='Items API2'>"
                + "<con:loaduiProject id='spike-project'/></con:loadUITest>";
        importProject("Runs", loadTests, Map.entry("Items API", 3), Map.entry("Other API", 0));
        Date older = new Date(1_000_000L);
        Date newer = new Date(2_000_000L);
        // Latest runs keyed by test case id: "finished" at the older time, "FAILED" at the newer
        // one and "bogus" at the older.
        Map<String, TestRunMetadata> runs = Map.of("Items API1", new TestRunMetadata(older, "finished"),
                "Items API2", new TestRunMetadata(newer, "FAILED"), "Items API3", new TestRunMetadata(older, "bogus"));
        // Only getLatestRunMetadata is overridden, so each run comes from the map rather than the
        // history store.
        LatestRunsProvider recorded = new LatestRunsProvider() {
            @Override
            public TestRunMetadata getLatestRunMetadata(WsdlTestCase testCase) {
                return runs.get(testCase.getId());
            }
        };
        // Built through the injected view factory with the stub and a LoadTestStatisticsProvider
        // reading the load-test results.
        ApiTestCounter counter = ReadyApiTestApp.injector().getInstance(SoapUIProViewFactory.class)
                .createApiTestCounter(project, recorded, new LoadTestStatisticsProvider());

        // The first count belongs to Items API: 3 functional tests, 1 passing, and the newest
        // start even though that run failed.
        ApiTestCount count = counter.calculateApiTestCounts().getFirst();
        // "finished" in any case is a success; a failed run and a status of no name are not
        assertEquals(List.of(3, 1, newer), List.of(count.getFunctionalTestStatistics().getAllCount(),
                count.getFunctionalTestStatistics().getSuccessCount(),
                count.getFunctionalTestStatistics().getLatestRunStarted()));
        // a load test made from a test case or one of its steps counts once by name; one without results never passes
        assertEquals(List.of(2, 0), List.of(count.getLoadTestStatistics().getAllCount(),
                count.getLoadTestStatistics().getSuccessCount()));
        // None of its load tests has a recorded run, so there is no latest start.
        assertNull(count.getLoadTestStatistics().getLatestRunStarted());
        // This counter produces no virtualization statistics for the API.
        assertNull(count.getVirtTestStatistics());
        // an API none of whose test cases' steps uses it counts none of their load tests
        assertEquals(0, counter.calculateApiTestCounts().get(1).getLoadTestStatistics().getAllCount());
    }
}
