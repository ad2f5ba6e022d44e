// Stand-in for the host platform's runner type of the monitor events; no runner is in the build yet.
package com.eviware.soapui.model.testsuite;

public interface LoadTestRunner {
    boolean isRunningTestCase(TestCase testCase);
}
