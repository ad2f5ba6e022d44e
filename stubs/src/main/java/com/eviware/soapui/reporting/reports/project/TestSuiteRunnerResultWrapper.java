// Stand-in for the host platform's result of a test suite run in a project report: its test case results.
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.reporting.reports.support.TestRunnerResultWrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TestSuiteRunnerResultWrapper {
    private final TestRunnerResultsSubReport testRunnerResults = new TestRunnerResultsSubReport();

    public TestRunnerResultsSubReport getTestRunnerResultsSubReport() {
        return testRunnerResults;
    }

    public static class TestRunnerResultsSubReport {
        private final List<TestRunnerResultWrapper> results = new CopyOnWriteArrayList<>();

        public List<TestRunnerResultWrapper> getResults() {
            return results;
        }

        public void addResult(TestRunnerResultWrapper result) {
            results.add(result);
        }
    }
}
