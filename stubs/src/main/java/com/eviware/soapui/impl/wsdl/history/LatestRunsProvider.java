// Stand-in for the host platform's reader of the latest and baseline runs in the test history: the latest recorded
// run of an item and the one before it.
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.security.SecurityTest;
import com.welvitro.ready.db.TestHistoryStore;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.history.RecordedTestRun;

import java.util.List;

public class LatestRunsProvider {
    public TestCaseRun getLatestRun(TestCase testCase) {
        return run(testCase, 0);
    }

    public TestCaseRun getBaselineRun(TestCase testCase) {
        return run(testCase, 1);
    }

    public TestSuiteRun getLatestRun(WsdlTestSuite testSuite) {
        return run(testSuite, 0);
    }

    public TestSuiteRun getBaselineRun(WsdlTestSuite testSuite) {
        return run(testSuite, 1);
    }

    public TestRun getLatestRun(SecurityTest securityTest) {
        return run(securityTest, 0);
    }

    /**
     * When the latest recorded run of the test case started and how it ended; null when none is recorded.
     */
    public TestRunMetadata getLatestRunMetadata(WsdlTestCase testCase) {
        RecordedTestRun run = run(testCase, 0);
        return run == null ? null : new TestRunMetadata(run.getStarted(), run.status());
    }

    private static RecordedTestRun run(ModelItem item, int index) {
        List<RecordedTestRun> runs = TestHistoryStore.getInstance().getRuns(item);
        return runs.size() > index ? runs.get(index) : null;
    }
}
