/*
 * Posts transaction-log messages to an event bus while a test suite runs. It posts a started
 * message before the suite and before each test case, a failed or stopped message after each, and
 * one message per test step result. The suite-level callbacks drive everything: beforeTestCase
 * registers this listener on the test case so that afterStep receives its step callbacks, and
 * afterTestCase unregisters it. Work belonging to a running load test is skipped, and so, at
 * test-case and step level, is work belonging to a running security test. Step numbers are kept
 * per test case in stepCounters, so numbering restarts at 1 for each test case.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.DateUtil;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.history.TestRunFailedMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunStoppedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;
import com.welvitro.ready.history.TestStepNeighborUpdateMessage;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransactionLogRunListener extends TestRunListenerAdapter implements TestSuiteRunListener {

    protected final ReadyApiEventBus eventBus;
    /**
     * Passed into every posted message as the project the run belongs to.
     */
    protected final WsdlProject owner;
    /**
     * Passed unchanged as two of the flag arguments of every TestRunStartedMessage, for both
     * suites and test cases.
     */
    private final boolean parallel;
    /**
     * Per test case, the 1-based number of the last posted step result. The entry is removed after
     * each test case.
     */
    private final Map<TestCase, Integer> stepCounters = new ConcurrentHashMap<>();

    public TransactionLogRunListener(
            WsdlProject owner, ReadyApiEventBus eventBus, boolean parallel) {
        this.owner = owner;
        this.eventBus = eventBus;
        this.parallel = parallel;
    }

    /**
     * Returns without posting when the test monitor reports a running load test for this suite;
     * afterRun makes the same check.
     */
    public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testRunner.getTestSuite())) {
            return;
        }

        TestSuite suite = testRunner.getTestSuite();
        // One Date feeds both the formatted text and the epoch-millisecond argument, so the two
        // always agree.
        Date timeStamp = new Date();
        eventBus.post(new TestRunStartedMessage(suite, "Test Suite [" + suite.getName() + "] started at " + DateUtil.formatExtraFull(timeStamp), false, parallel,
                parallel, owner, timeStamp.getTime()));
    }

    public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testRunner.getTestSuite())) {
            return;
        }

        // The cast assumes the suite runner is a WsdlTestSuiteRunner; any other runner type throws
        // ClassCastException here.
        WsdlTestSuiteRunner wsdlRunner = (WsdlTestSuiteRunner) testRunner;
        String testSuiteName = testRunner.getTestRunnable().getName();
        TestSuite suite = testRunner.getTestSuite();
        long timeTaken = wsdlRunner.getTimeTaken();
        // Three outcomes: CANCELED posts a failed message with true as its last argument, FAILED
        // posts one with false, and every other status posts a stopped message carrying the run's
        // execution id.
        if (testRunner.getStatus() == TestRunner.Status.CANCELED) {
            eventBus.post(new TestRunFailedMessage("Test Suite [" + testSuiteName + "] canceled [" + testRunner.getReason()
                    + "], time taken = " + timeTaken, owner, suite, timeTaken, true));
        } else if (testRunner.getStatus() == TestRunner.Status.FAILED) {
            // Joins reason and error: reason "R" with error E gives "R:E", a null reason with
            // error E gives just E, and with no error the reason is used as is.
            String msg = wsdlRunner.getReason();
            if (wsdlRunner.getError() != null) {
                if (msg != null) {
                    msg += ":";
                } else {
                    msg = "";
                }
                msg += String.valueOf(wsdlRunner.getError());
            }

            eventBus.post(new TestRunFailedMessage("Test Suite [" + testSuiteName + "] failed [" + msg
                    + "], time taken = " + timeTaken, owner, suite, timeTaken, false));
        } else {
            eventBus.post(new TestRunStoppedMessage("Test Suite [" + testSuiteName + "] finished with status ["
                    + testRunner.getStatus() + "], time taken = " + timeTaken, owner, testRunner.getRunContext().getExecutionId(), suite, timeTaken));
        }
    }

    public void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase) {
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testRunner.getTestSuite())) {
            return;
        }

        // Registration happens before the load/security check, so afterStep is still called for
        // such test cases; afterStep repeats that check and posts nothing for them.
        testCase.addTestRunListener(this);
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testCase)
                || ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(testCase)) {
            return;
        }

        Date timeStamp = new Date();
        eventBus.post(new TestRunStartedMessage(testCase, "Test Case [" + testCase.getName() + "] started at " + DateUtil.formatExtraFull(timeStamp), false, parallel,
                parallel, owner, timeStamp.getTime()));
    }

    public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner) {
        // Unregistered first, before any early return, so this listener stops receiving step
        // callbacks for the finished test case.
        testCaseRunner.getTestCase().removeTestRunListener(this);
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testCaseRunner.getTestCase())
                || ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(testCaseRunner.getTestCase())) {
            return;
        }

        WsdlTestCaseRunner wsdlRunner = (WsdlTestCaseRunner) testCaseRunner;
        TestCase testCase = testCaseRunner.getTestCase();
        String testCaseName = testCase.getName();
        long timeTaken = wsdlRunner.getTimeTaken();
        if (testCaseRunner.getStatus() == TestRunner.Status.CANCELED) {
            eventBus.post(new TestRunFailedMessage("Test Case [" + testCaseName
                    + "] canceled [" + testCaseRunner.getReason() + "], time taken = " + wsdlRunner.getTimeTaken(),
                    owner, testCase, timeTaken, true));
        } else if (testCaseRunner.getStatus() == TestRunner.Status.FAILED) {
            String msg = wsdlRunner.getReason();
            if (wsdlRunner.getError() != null) {
                if (msg != null) {
                    msg += ":";
                } else {
                    msg = "";
                }
                msg += String.valueOf(wsdlRunner.getError());
            }

            eventBus.post(new TestRunFailedMessage("Test Case [" + testCaseName + "] failed [" + msg
                    + "], time taken = " + wsdlRunner.getTimeTaken(), owner, testCase, timeTaken, false));
        } else {
            eventBus.post(new TestRunStoppedMessage("Test Case [" + testCaseName + "] finished with status ["
                    + testCaseRunner.getStatus() + "], time taken = " + wsdlRunner.getTimeTaken(), owner, testCaseRunner.getRunContext().getExecutionId(), testCase, timeTaken));
            // Only a normal finish also posts a neighbor-update message for the test case;
            // canceled and failed runs do not.
            eventBus.post(new TestStepNeighborUpdateMessage(testCaseRunner.getTestCase(), owner));

        }

        // Dropping the entry makes the next run of the same test case number its steps from 1
        // again.
        stepCounters.remove(testCaseRunner.getTestCase());
    }

    /**
     * Synchronized so that reading and incrementing a step counter cannot interleave, which would
     * give two results the same number.
     */
    @Override
    public synchronized void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext,
                                       TestStepResult stepResult) {
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testRunner.getTestCase())
                || ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(testRunner.getTestCase())) {
            return;
        }
        // Each test case counts its own steps: its first step is numbered 1.
        Integer stepNumber = stepCounters.merge(testRunner.getTestCase(), 1, Integer::sum);
        // merge with Integer::sum stores 1 for a test case with no entry and otherwise adds 1, so
        // successive steps get 1, 2, 3.
        eventBus.post(new TestRunTestStepResultMessage(stepResult, owner, stepNumber));
    }
}
