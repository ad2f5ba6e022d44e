// Stand-in for the host platform's reader of the latest and baseline runs in the test history: the latest recorded
// run of an item and the one before it.
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.welvitro.ready.db.TestHistoryStore;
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

    private static RecordedTestRun run(ModelItem item, int index) {
        List<RecordedTestRun> runs = TestHistoryStore.getInstance().getRuns(item);
        return runs.size() > index ? runs.get(index) : null;
    }
}
