/*
 * Tests the test suite editor: running the suite, its Transaction Log tab, the badges the suite
 * and test case editors show, the parallel switch, deleting test cases from the list, and the tag
 * filter. Each test writes a two-case project into a temporary folder, imports it and opens the
 * suite's editor; afterwards the project is removed from the workspace. Groovy scripts in the
 * suite reach the static latches through the test class name, so a run can be paused while a log
 * is opened. transactionLog polls until the suite's last line appears. Since a latch cannot be
 * reset, each pair serves one test only.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.support.BadgeTestProgressBar;
import com.eviware.soapui.impl.wsdl.panels.support.TagFilterPanel;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.ui.Navigator;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.toggle.RoundedToggleButton;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.swing.JOptionPane;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TestSuiteEditorTest {
    /**
     * Fails comes before Passes and fails on its only step, so every suite run ends with 'Test
     * Suite [Suite] failed', which transactionLog waits for.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Suites'>"
            + "<con:testSuite name='Suite'>"
            + "<con:testCase name='Fails'><con:testStep type='groovy' name='Boom'><con:config>"
            + "<script>throw new IllegalStateException('boom')</script></con:config></con:testStep></con:testCase>"
            + "<con:testCase name='Passes'><con:testStep type='groovy' name='One'><con:config><script>1</script>"
            + "</con:config></con:testStep></con:testCase>"
            + "</con:testSuite></con:soapui-project>";
    /**
     * The suite's tear-down script counts down the first and waits for the second.
     */
    static final CountDownLatch TEAR_DOWN = new CountDownLatch(1), END = new CountDownLatch(1);
    /**
     * A test case's set-up script counts down the first and waits for the second.
     */
    static final CountDownLatch SET_UP = new CountDownLatch(1), GO = new CountDownLatch(1);
    /**
     * A new temporary folder per test holds the written project file.
     */
    @TempDir
    Path dir;
    /**
     * Set by openSuite and removed from the workspace after each test.
     */
    private WsdlProject project;

    /**
     * Starts the test application, writes PROJECT to a file, imports it, and opens the suite's
     * editor by selecting the suite; the panel is fetched on the event thread.
     */
    private ProWsdlTestSuiteDesktopPanel openSuite() throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("suites.xml"), PROJECT);
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        WsdlTestSuite testSuite = project.getTestSuiteList().get(0);
        ReadyApiTestApp.select(testSuite);
        return onEdt(() -> (ProWsdlTestSuiteDesktopPanel) ApplicationEnvironment.getDesktop().getDesktopPanel(testSuite));
    }

    @AfterEach
    void removeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * Shows the Transaction Log tab, which starts to log the runs from then on, and runs the suite.
     */
    private static void run(ProWsdlTestSuiteDesktopPanel panel) {
        onEdt(() -> panel.getTabbedPane().setSelectedIndex(panel.getTabbedPane().indexOfTab("Transaction Log")));
        onEdt(() -> panel.runModelItem(false));
    }

    /**
     * Polls the log up to 100 times, 100 ms apart (about 10 seconds), until the suite's final line
     * appears, then returns all lines. The suite always fails here, so that line marks the end of
     * the run.
     */
    private static List<String> transactionLog(ProWsdlTestSuiteDesktopPanel panel) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<String> lines = onEdt(() -> ReadyApiTestApp.transactionLogLines(panel));
            if (lines.stream().anyMatch(line -> line.startsWith("Test Suite [Suite] failed"))) {
                return lines;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("The suite run did not end in the transaction log");
    }

    @Test
    void runningTheSuiteRunsEveryTestCaseAndFailsOnTheFailedOne() throws Exception {
        ProWsdlTestSuiteDesktopPanel panel = openSuite();
        run(panel);
        List<String> log = transactionLog(panel);
        // The full log is the assertion message, so a failure shows what was logged.
        assertTrue(log.stream().anyMatch(line -> line.startsWith("Test Case [Passes] finished with status [FINISHED]")),
                log.toString());
        assertTrue(log.stream().anyMatch(line -> line.startsWith("Test Case [Fails] failed")), log.toString());
        // the editors of the suite and of a test case opened after the run show how their runs ended
        WsdlTestSuite testSuite = panel.getModelItem();
        // Closing the suite editor makes the next select open a fresh one, which must take its
        // badge from the finished run.
        assertTrue(onEdt(() -> ApplicationEnvironment.getDesktop().closeDesktopPanel(testSuite)));
        WsdlTestCase fails = testSuite.getTestCaseByName("Fails");
        ReadyApiTestApp.select(fails);
        assertEquals("Failed", onEdt(() -> ((BadgeTestProgressBar) ((ProWsdlTestCaseDesktopPanel) ApplicationEnvironment
                .getDesktop().getDesktopPanel(fails)).getProgressPanel()).getBadge()).getText());
        ReadyApiTestApp.select(testSuite);
        assertEquals("Failed", onEdt(() -> ((BadgeTestProgressBar) ((ProWsdlTestSuiteDesktopPanel) ApplicationEnvironment
                .getDesktop().getDesktopPanel(testSuite)).getProgressPanel()).getBadge()).getText());
    }

    @Test
    void aTransactionLogOpenedWhileTheSuiteRunsListsTheWholeRun() throws Exception {
        ProWsdlTestSuiteDesktopPanel panel = openSuite();
        String test = TestSuiteEditorTest.class.getName();
        // The tear-down script pauses the run after both test cases have ended but before the
        // suite's last line, until END is counted down.
        panel.getModelItem().setTearDownScript(test + ".TEAR_DOWN.countDown(); " + test + ".END.await()");
        onEdt(() -> panel.runModelItem(false));
        // Once the script has counted TEAR_DOWN down, the run is known to be paused in its
        // tear-down.
        TEAR_DOWN.await();
        // the suite's Run card of the New Functional Test confirmation opens the log the same way, after the run starts
        onEdt(() -> panel.showSingleTransactionLog(null, panel.getModelItem()));
        END.countDown();
        // Each line is cut after its first started, finished or failed, which removes what
        // follows, such as timings. For example, 'Test Case [Passes] finished with status
        // [FINISHED]' becomes 'Test Case [Passes] finished'.
        assertEquals(List.of("Test Suite [Suite] started", "Test Case [Fails] started", "Fails", "Boom finished",
                        "Test Case [Fails] failed", "Test Case [Passes] started", "Passes", "One finished",
                        "Test Case [Passes] finished", "Test Suite [Suite] failed"),
                transactionLog(panel).stream().map(line -> line.replaceAll("(started|finished|failed).*", "$1"))
                        .toList());
    }

    @Test
    void aTestCasesTransactionLogOpenedWhileItsSuiteRunsItFollowsTheRun() throws Exception {
        ProWsdlTestSuiteDesktopPanel panel = openSuite();
        WsdlTestCase testCase = panel.getModelItem().getTestCaseByName("Passes");
        String test = TestSuiteEditorTest.class.getName();
        // The set-up script of Passes pauses the run after Fails has ended, so the editor of
        // Passes opens while the suite waits in that set-up.
        testCase.setSetupScript(test + ".SET_UP.countDown(); " + test + ".GO.await()");
        run(panel);
        SET_UP.await();
        ReadyApiTestApp.select(testCase);
        ProWsdlTestCaseDesktopPanel editor = onEdt(() ->
                (ProWsdlTestCaseDesktopPanel) ApplicationEnvironment.getDesktop().getDesktopPanel(testCase));
        onEdt(() -> editor.getTabbedPane().setSelectedIndex(editor.getTabbedPane().indexOfTab("Transaction Log")));
        // Releasing GO lets Passes continue; its editor's log, opened mid-run, must hold the lines
        // of Passes only.
        GO.countDown();
        // Used here only to wait until the suite run has ended.
        transactionLog(panel);
        assertEquals(List.of("Test Case [Passes] started", "Passes", "One finished", "Test Case [Passes] finished"),
                onEdt(() -> ReadyApiTestApp.transactionLogLines(editor)).stream()
                        .map(line -> line.replaceAll("(started|finished).*", "$1")).toList());
        // the header follows the run too
        assertEquals("Passed", onEdt(() -> ((BadgeTestProgressBar) editor.getProgressPanel()).getBadge()).getText());
    }

    @Test
    void theParallelSwitchRunsTheTestCasesAtOnce() throws Exception {
        ProWsdlTestSuiteDesktopPanel panel = openSuite();
        // The parallel switch is found as the toggle whose tooltip mentions parallel; clicking it
        // sets the suite's run type.
        List<RoundedToggleButton> toggles = onEdt(() -> ReadyApiTestApp.findComponents(panel, RoundedToggleButton.class));
        onEdt(() -> toggles.stream().filter(toggle -> toggle.getToolTipText().contains("parallel")).findFirst()
                .orElseThrow().doClick());
        assertEquals(TestSuite.TestSuiteRunType.PARALLEL, panel.getModelItem().getRunType());
        run(panel);
        List<String> log = transactionLog(panel);
        // Both test cases must log a line that starts with 'Test Case [' and holds 'started at'.
        assertEquals(2, log.stream().filter(line -> line.startsWith("Test Case [")
                && line.contains("started at")).count(), log.toString());
    }

    @Test
    void testCasesRemovedWithTheRemoveButtonLeaveTheNavigator() throws Exception {
        ProWsdlTestSuiteDesktopPanel panel = openSuite();
        WsdlTestSuite testSuite = panel.getModelItem();
        Navigator navigator = ApplicationEnvironment.getNavigator();
        JTree tree = navigator.getMainTree();
        // Each case is deleted in turn. Once Fails is gone the list starts with Passes, so row 0
        // is always the case being deleted.
        for (String name : List.of("Fails", "Passes")) {
            WsdlTestCase testCase = testSuite.getTestCaseByName(name);
            // Expanding the path makes the case a visible tree row, so the -1 below shows it left
            // the tree rather than being hidden.
            onEdt(() -> tree.expandPath(navigator.getTreePath(testCase)));
            Component row = onEdt(() -> ReadyApiTestApp.findComponents(panel, JTestSuiteTestCaseList.class).get(0)
                    .getComponent(0));
            // A single left click at (1, 1) on the row selects its test case for the Delete
            // button.
            onEdt(() -> row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    1, 1, 1, false, MouseEvent.BUTTON1)));
            // The click is queued on the event thread because it opens a confirm dialog, which
            // this thread answers with Yes.
            ReadyApiTestApp.later(ReadyApiTestApp.findButton(panel, "Delete Test Case")::doClick);
            ReadyApiTestApp.answerOptionDialog("Delete Test Case", null, JOptionPane.YES_OPTION);
            // Removal may finish later, so the suite is polled up to 100 times, 50 ms apart.
            for (int i = 0; i < 100 && testSuite.getTestCaseByName(name) != null; i++) {
                Thread.sleep(50);
            }
            assertEquals(-1, (int) onEdt(() -> tree.getRowForPath(navigator.getTreePath(testCase))));
        }
        // With both cases gone, the navigator selection is left on the suite.
        assertEquals(navigator.getTreePath(testSuite), onEdt(tree::getSelectionPath));
    }

    @Test
    void theTagFilterShowsTheTestCasesWithAllAnyOrNoneOfTheTags() throws Exception {
        ProWsdlTestSuiteDesktopPanel panel = openSuite();
        WsdlTestSuite testSuite = panel.getModelItem();
        WsdlTestCase passes = testSuite.getTestCaseByName("Passes");
        WsdlTestCase fails = testSuite.getTestCaseByName("Fails");
        // Passes carries smoke and slow, Fails only smoke.
        String smoke = project.addTag("smoke");
        String slow = project.addTag("slow");
        passes.assignTag(smoke);
        passes.assignTag(slow);
        fails.assignTag(smoke);
        TagFilterPanel filter = onEdt(() -> ReadyApiTestApp.findComponents(panel, TagFilterPanel.class).get(0));
        JTestSuiteTestCaseList list = onEdt(() -> ReadyApiTestApp.findComponents(panel, JTestSuiteTestCaseList.class)
                .get(0));

        // ALL with smoke and slow matches only Passes (1 row). ANY matches both (2 rows). NONE
        // with slow leaves only Fails, whose row is named after it.
        onEdt(() -> filter.getFilterModel().updateFilterMode(TagFilterPanel.FilterMode.ALL));
        onEdt(() -> filter.getFilterModel().updateSelectedTags(Set.of("smoke", "slow")));
        assertEquals(1, onEdt(list::getComponentCount));
        onEdt(() -> filter.getFilterModel().updateFilterMode(TagFilterPanel.FilterMode.ANY));
        assertEquals(2, onEdt(list::getComponentCount));
        onEdt(() -> filter.getFilterModel().updateFilterMode(TagFilterPanel.FilterMode.NONE));
        onEdt(() -> filter.getFilterModel().updateSelectedTags(Set.of("slow")));
        assertEquals("Fails", onEdt(() -> list.getComponent(0).getName()));
    }
}
