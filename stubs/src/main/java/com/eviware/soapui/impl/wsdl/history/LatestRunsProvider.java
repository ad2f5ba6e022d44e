// Stand-in for the host platform's reader of the latest and baseline runs in the test history; the stand-in
// records no history, so there is no run to read.
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.TestCase;

public class LatestRunsProvider {
    public TestCaseRun getLatestRun(TestCase testCase) {
        return null;
    }

    public TestCaseRun getBaselineRun(TestCase testCase) {
        return null;
    }

    public TestSuiteRun getLatestRun(WsdlTestSuite testSuite) {
        return null;
    }

    public TestSuiteRun getBaselineRun(WsdlTestSuite testSuite) {
        return null;
    }
}
