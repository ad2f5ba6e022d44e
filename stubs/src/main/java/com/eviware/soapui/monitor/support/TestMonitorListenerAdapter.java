// Stand-in for the host platform's test monitor listener that ignores what its subclass doesn't override.
package com.eviware.soapui.monitor.support;

import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.monitor.TestMonitorListener;
import com.eviware.soapui.security.SecurityTestRunner;

/**
 * Gives every listener callback an empty body, so a subclass overrides only the events it needs.
 */
public class TestMonitorListenerAdapter implements TestMonitorListener {
    @Override
    public void testCaseStarted(TestCaseRunner runner) {
    }

    @Override
    public void testCaseFinished(TestCaseRunner runner) {
    }

    @Override
    public void projectStarted(ProjectRunner projectRunner) {
    }

    @Override
    public void projectFinished(ProjectRunner projectRunner) {
    }

    @Override
    public void testSuiteStarted(TestSuiteRunner testRunner) {
    }

    @Override
    public void testSuiteFinished(TestSuiteRunner testRunner) {
    }

    @Override
    public void loadTestStarted(LoadTestRunner testRunner) {
    }

    @Override
    public void loadTestFinished(LoadTestRunner testRunner) {
    }

    @Override
    public void securityTestStarted(SecurityTestRunner securityTestRunner) {
    }

    @Override
    public void securityTestFinished(SecurityTestRunner securityTestRunner) {
    }

    @Override
    public void mockServiceStarted(MockRunner mockRunner) {
    }

    @Override
    public void mockServiceStopped(MockRunner mockRunner) {
    }
}
