// Stand-in for the host platform's maker of the test suite results part of a project report.
package com.eviware.soapui.reporting.reports.project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectTestSuiteResultsSubReportFactory {
    public static class ProjectTestSuiteResultsSubReport {
        private final List<TestSuiteRunnerResultWrapper> results = new CopyOnWriteArrayList<>();

        public List<TestSuiteRunnerResultWrapper> getResults() {
            return results;
        }

        public void addResult(TestSuiteRunnerResultWrapper result) {
            results.add(result);
        }
    }
}
