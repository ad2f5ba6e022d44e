// Stand-in for the host platform's runner for trying a test suite's setup or teardown script from its editor,
// outside a suite run.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;

public class MockTestSuiteRunner extends WsdlTestSuiteRunner {
    public MockTestSuiteRunner(WsdlTestSuite testSuite) {
        super(testSuite, null);
    }
}
