// Stand-in for the host platform's test monitor listener that ignores what its subclass doesn't override.
package com.eviware.soapui.monitor.support;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.monitor.TestMonitorListener;

public class TestMonitorListenerAdapter implements TestMonitorListener {
    @Override
    public void testCaseStarted(TestCaseRunner runner) {
    }

    @Override
    public void testCaseFinished(TestCaseRunner runner) {
    }
}
