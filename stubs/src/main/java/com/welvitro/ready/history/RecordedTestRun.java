// Stand-in for the host platform's run read back from the test history: when it started, how long it took, its
// result line, the status it ended with, the lines of its step results and the id of its test suite or case.
package com.welvitro.ready.history;

import com.eviware.soapui.impl.wsdl.history.ProjectRun;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.DateUtil;

import java.util.Date;
import java.util.List;

public record RecordedTestRun(long id, String itemName, long started, long timeTaken, String result, String status,
                              List<String> stepResults, String itemId) implements TestCaseRun, TestSuiteRun, ProjectRun {
    @Override
    public Date getStarted() {
        return new Date(started);
    }

    /**
     * Null for a run recorded without a status.
     */
    @Override
    public TestRunner.Status getStatus() {
        return status == null ? null : TestRunner.Status.valueOf(status);
    }

    @Override
    public String toString() {
        return DateUtil.formatExtraFull(new Date(started)) + " - " + itemName + " - " + timeTaken + " ms";
    }
}
