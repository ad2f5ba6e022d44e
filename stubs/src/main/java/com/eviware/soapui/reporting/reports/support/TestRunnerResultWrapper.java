// Stand-in for the host platform's result of a test case run in a report: the test case, status and reason.
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.testsuite.TestCaseRunner;

public class TestRunnerResultWrapper {
    private final String testCaseId;
    private final String status;
    private final String reason;

    public TestRunnerResultWrapper(TestCaseRunner runner) {
        testCaseId = runner.getTestCase().getId();
        status = String.valueOf(runner.getStatus());
        reason = runner.getReason();
    }

    public String getTestCaseId() {
        return testCaseId;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
