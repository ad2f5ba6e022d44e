// Stand-in for the host platform's listener of runs that start and finish in the workspace.
package com.eviware.soapui.monitor;

import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.security.SecurityTestRunner;

/**
 * Told when project, suite, case, load and security test runs start and finish, and when virtual
 * services start and stop.
 */
public interface TestMonitorListener {
    void projectStarted(ProjectRunner projectRunner);

    void projectFinished(ProjectRunner projectRunner);

    void testSuiteStarted(TestSuiteRunner testRunner);

    void testSuiteFinished(TestSuiteRunner testRunner);

    void testCaseStarted(TestCaseRunner testRunner);

    void testCaseFinished(TestCaseRunner testRunner);

    void loadTestStarted(LoadTestRunner testRunner);

    void loadTestFinished(LoadTestRunner testRunner);

    void securityTestStarted(SecurityTestRunner securityTestRunner);

    void securityTestFinished(SecurityTestRunner securityTestRunner);

    void mockServiceStarted(MockRunner mockRunner);

    void mockServiceStopped(MockRunner mockRunner);
}
