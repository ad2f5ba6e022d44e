// Stand-in for the host platform's collector of JUnit reports: each test case run it listens to goes into the
// report of its test suite.
package com.eviware.soapui.report;

import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class JUnitReportCollector extends TestRunListenerAdapter {
    private final Map<String, JUnitReport> reports = new LinkedHashMap<>();
    private long totalTimeTakenMs;

    public synchronized Map<String, JUnitReport> getReports() {
        return new LinkedHashMap<>(reports);
    }

    /**
     * Forgets the collected reports, so the next report holds only the runs after this.
     */
    public synchronized void clear() {
        reports.clear();
        totalTimeTakenMs = 0;
    }

    public synchronized long getTotalTimeTakenMs() {
        return totalTimeTakenMs;
    }

    @Override
    public synchronized void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        String testSuite = testRunner.getTestCase().getParent().getName();
        JUnitReport report = reports.computeIfAbsent(testSuite, JUnitReport::new);
        String failure = null;
        if (testRunner.getStatus() == TestRunner.Status.FAILED) {
            failure = testRunner.getResults().stream().filter(r -> r.getStatus() == TestStepResult.TestStepStatus.FAILED)
                    .map(r -> r.getTestStep().getName() + ": " + String.join(" ", r.getMessages()))
                    .collect(Collectors.joining("\n"));
            if (failure.isEmpty()) {
                failure = String.valueOf(testRunner.getReason());
            }
        }
        String passedSteps = testRunner.getResults().stream().filter(r -> r.getStatus() != TestStepResult.TestStepStatus.FAILED)
                .map(r -> r.getTestStep().getName() + " (" + r.getTimeTaken() + " ms)").collect(Collectors.joining("\n"));
        report.addTestCase(testRunner.getTestCase().getName(), testRunner.getTimeTaken(), failure, passedSteps);
        totalTimeTakenMs += testRunner.getTimeTaken();
    }
}
