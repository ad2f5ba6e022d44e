/*
 * Checks that runs started from suite and test case editors are recorded by the test history store
 * and shown in the history and compare views. Each test imports a project, opens its editor
 * through the test app and runs it on the Swing thread. It then polls the store until the expected
 * runs appear, and removes the project in finally. The first test covers suite runs, their nested
 * test case runs and baselines. The second covers the History tab's baseline choice, and the third
 * covers how several failed assertions of one step are shown.
 */
package com.welvitro.ready.db;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.testsuite.ProWsdlTestSuiteDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.history.RecordedTestRun;
import com.welvitro.ready.history.view.ProjectRunHistoryView;
import com.welvitro.ready.history.view.RecordedRunsView;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TestHistoryStoreTest {
    /**
     * One suite with a passing and a failing test case, each a single Groovy step; the failing
     * script throws, so its step result carries the message boom.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Kept runs'>"
            + "<con:testSuite name='Suite'>"
            + "<con:testCase name='Passes'><con:testStep type='groovy' name='One'><con:config><script>1</script>"
            + "</con:config></con:testStep></con:testCase>"
            + "<con:testCase name='Fails'><con:testStep type='groovy' name='Boom'><con:config>"
            + "<script>throw new IllegalStateException('boom')</script></con:config></con:testStep></con:testCase>"
            + "</con:testSuite></con:soapui-project>";

    @TempDir
    Path dir;

    /**
     * Up to 100 polls of 100 ms, about ten seconds; the runs found are returned even if fewer than
     * count, so the caller's assertion reports the shortfall.
     */
    private static List<RecordedTestRun> waitForRuns(ModelItem item, int count) throws InterruptedException {
        for (int i = 0; i < 100 && TestHistoryStore.getInstance().getRuns(item).size() < count; i++) {
            Thread.sleep(100);
        }
        return TestHistoryStore.getInstance().getRuns(item);
    }

    private WsdlProject importProject(String name) throws Exception {
        // The test app is started before the workspace is used; the project file goes into the
        // temp folder under the given name.
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve(name), PROJECT);
        return (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
    }

    @Test
    void aSuiteRunIsKeptWithTheStepsOfItsTestCasesAndTheRunBeforeIsItsBaseline() throws Exception {
        WsdlProject project = importProject("kept-runs.xml");
        try {
            WsdlTestSuite suite = project.getTestSuiteList().getFirst();
            // the open test case editor posts its steps' results too
            ReadyApiTestApp.select(suite.getTestCaseAt(0));
            ReadyApiTestApp.select(suite);
            ProWsdlTestSuiteDesktopPanel panel = onEdt(() ->
                    (ProWsdlTestSuiteDesktopPanel) ApplicationEnvironment.getDesktop().getDesktopPanel(suite));
            onEdt(() -> panel.runModelItem(false));
            // Waiting for the first run before starting the second keeps them apart, so the second
            // has the first as its baseline.
            assertEquals(1, waitForRuns(suite, 1).size());
            onEdt(() -> panel.runModelItem(false));
            // Runs come newest first: getFirst is the latest and get(1) the run before, which the
            // baseline checks rely on.
            List<RecordedTestRun> runs = waitForRuns(suite, 2);

            assertEquals(2, runs.size());
            RecordedTestRun latest = runs.getFirst();
            assertEquals(List.of("1. One - OK", "2. Boom - FAILED"),
                    latest.stepResults().stream().map(line -> line.substring(0, line.indexOf(" - ", line.indexOf(" - ") + 1))).toList());
            // The failed step's line keeps the exception message after the status.
            assertTrue(latest.stepResults().get(1).contains("boom"), latest.stepResults().toString());
            assertTrue(latest.result().startsWith("Test Suite [Suite] failed"), latest.result());
            // each test case's run within the suite's is kept too
            assertEquals(2, TestHistoryStore.getInstance().getRuns(suite.getTestCaseAt(0)).size());
            RecordedTestRun failed = TestHistoryStore.getInstance().getRuns(suite.getTestCaseAt(1)).getFirst();
            assertTrue(failed.result().startsWith("Test Case [Fails] failed"), failed.result());
            assertTrue(failed.stepResults().getFirst().startsWith("1. Boom - FAILED"), failed.stepResults().toString());
            // The latest-runs provider must agree with the store: latest is runs[0], baseline
            // runs[1].
            assertEquals(latest, new LatestRunsProvider().getLatestRun(suite));
            assertEquals(runs.get(1), new LatestRunsProvider().getBaselineRun(suite));

            // Components are built and read on the Swing thread, like all UI access in these
            // tests.
            RecordedRunsView compare = onEdt(() -> new RecordedRunsView(suite));
            assertEquals(runs.get(1), compare.getCurrentBaseline());
            List<String> selectedSteps = onEdt(() -> {
                // The view's second JList holds the selected run's lines; its last entry matching
                // the latest result shows the view opens on the newest run and lists the result
                // after the steps.
                JList<?> steps = ReadyApiTestApp.findComponents(compare, JList.class).get(1);
                return java.util.stream.IntStream.range(0, steps.getModel().getSize())
                        .mapToObj(i -> String.valueOf(steps.getModel().getElementAt(i))).toList();
            });
            assertEquals(latest.result(), selectedSteps.getLast());
            compare.release();
        } finally {
            // Runs on the Swing thread even after a failed assertion, so the project does not
            // remain for the next test.
            onEdt(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
        }
    }

    @Test
    void aRunInTheHistoryTabHasTheRunBeforeItOfItsOwnSuiteOrCaseAsBaseline() throws Exception {
        WsdlProject project = importProject("baselines.xml");
        try {
            // The first test case, Passes, which also runs once inside the suite run below.
            WsdlTestCase testCase = project.getTestSuiteList().getFirst().getTestCaseAt(0);
            ReadyApiTestApp.select(testCase.getTestSuite());
            // The suite runs first, so the case has a run within the suite before its own run.
            onEdt(() -> ((ProWsdlTestSuiteDesktopPanel) ApplicationEnvironment.getDesktop()
                    .getDesktopPanel(testCase.getTestSuite())).runModelItem(false));
            waitForRuns(testCase.getTestSuite(), 1);
            ReadyApiTestApp.select(testCase);
            ProWsdlTestCaseDesktopPanel panel = onEdt(() ->
                    (ProWsdlTestCaseDesktopPanel) ApplicationEnvironment.getDesktop().getDesktopPanel(testCase));
            onEdt(() -> panel.runModelItem(false));
            // Two runs of the case: its own, newest, and the one recorded during the suite run.
            waitForRuns(testCase, 2);
            onEdt(() -> panel.getTabbedPane().setSelectedIndex(panel.getTabbedPane().indexOfTab("History")));
            // The History tab's view is the first RecordedRunsView inside the editor's first
            // ProjectRunHistoryView.
            RecordedRunsView history = onEdt(() -> ReadyApiTestApp.findComponents(ReadyApiTestApp.findComponents(
                    panel, ProjectRunHistoryView.class).getFirst(), RecordedRunsView.class).getFirst());
            JList<?> runs = onEdt(() -> ReadyApiTestApp.findComponents(history, JList.class).getFirst());

            // the case's own run, then the suite's, its failing case's and this case's run within it
            assertEquals(TestHistoryStore.getInstance().getRuns(testCase).get(1), onEdt(history::getCurrentBaseline));
            onEdt(() -> runs.setSelectedIndex(1));
            // The suite ran only once, so its entry has no earlier run to compare against.
            assertNull(onEdt(history::getCurrentBaseline));
        } finally {
            onEdt(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
        }
    }

    @Test
    void theHistoryShowsEachFailedAssertionsMessageOfAStepApart() throws Exception {
        ReadyApiTestApp.app();
        // A loopback server on a free port that answers every request to /items with 200 and no
        // body, so the 201,204 status check fails.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/items", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // One REST step with two assertions that both fail: the status-code check and a script
        // throwing "no id".
        Path file = Files.writeString(dir.resolve("two-failures.xml"), "<con:soapui-project"
                + " xmlns:con='http://eviware.com/soapui/config' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
                + " name='Two failures'><con:interface xsi:type='con:RestService' name='Items API'><con:endpoints>"
                + "<con:endpoint>http://localhost:" + server.getAddress().getPort() + "</con:endpoint></con:endpoints>"
                + "<con:resource name='Items' path='/items'><con:method name='Add' method='POST'>"
                + "<con:request name='Request 1'/></con:method></con:resource></con:interface>"
                + "<con:testSuite name='Suite'><con:testCase name='Case'><con:testStep type='restrequest' name='POST items'>"
                + "<con:restRequest service='Items API' resourcePath='/items' methodName='Add'/>"
                + "<con:assertion type='Valid HTTP Status Codes' name='Valid HTTP Status Codes'>"
                + "<con:configuration codes='201,204'/></con:assertion>"
                + "<con:assertion type='Script Assertion' name='Script Assertion'><con:configuration>"
                + "<con:scriptText>throw new Exception('no id')</con:scriptText></con:configuration></con:assertion>"
                + "</con:testStep></con:testCase></con:testSuite></con:soapui-project>");
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        try {
            WsdlTestCase testCase = project.getTestSuiteList().getFirst().getTestCaseAt(0);
            ReadyApiTestApp.select(testCase);
            ProWsdlTestCaseDesktopPanel panel = onEdt(() ->
                    (ProWsdlTestCaseDesktopPanel) ApplicationEnvironment.getDesktop().getDesktopPanel(testCase));
            onEdt(() -> panel.runModelItem(false));
            // The same bounded polling as waitForRuns, waiting for at least one run.
            for (int i = 0; i < 100 && TestHistoryStore.getInstance().getRuns(testCase).isEmpty(); i++) {
                Thread.sleep(100);
            }
            onEdt(() -> panel.getTabbedPane().setSelectedIndex(panel.getTabbedPane().indexOfTab("History")));
            // In the History view the second JList holds the step lines; element 0 is the only
            // step.
            String step = onEdt(() -> String.valueOf(ReadyApiTestApp.findComponents(ReadyApiTestApp.findComponents(
                    panel, ProjectRunHistoryView.class).getFirst(), JList.class).get(1).getModel().getElementAt(0)));

            // Both failures land on one line, after the timing that ends in " ms", as name colon
            // message joined by "; ".
            assertTrue(step.startsWith("1. POST items - FAILED - ") && step.endsWith(" ms - Valid HTTP Status Codes: "
                    + "Response status code 200 is not one of the valid codes [201,204]; Script Assertion: no id"), step);
        } finally {
            // The server is stopped before the project is removed.
            server.stop(0);
            onEdt(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
        }
    }
}
