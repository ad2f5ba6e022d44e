// Stand-in for the host platform's listener to the test runs that the test monitor sees start and finish.
package com.eviware.soapui.monitor;

import com.eviware.soapui.model.testsuite.TestCaseRunner;

public interface TestMonitorListener {
    void testCaseStarted(TestCaseRunner runner);

    void testCaseFinished(TestCaseRunner runner);
}
