// Stand-in for the host platform's runner used when an editor tries a step on its own: a test case runner that is
// never started, so nothing but the tried step runs.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;

public class MockTestRunner extends WsdlTestCaseRunner {
    public MockTestRunner(WsdlTestCase testCase) {
        super(testCase, null);
    }
}
