// Stand-in for the host platform's runner of a test suite's test cases.
package com.eviware.soapui.model.testsuite;

public interface TestSuiteRunner extends TestRunner {
    TestSuite getTestSuite();

    TestSuiteRunContext getRunContext();
}
