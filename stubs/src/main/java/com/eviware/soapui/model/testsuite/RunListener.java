// Stand-in for the host platform's listener told before and after a test step runs.
package com.eviware.soapui.model.testsuite;

public interface RunListener {
    void beforeRun(TestRunner testRunner, TestRunContext runContext);

    void afterRun(TestRunner testRunner, TestRunContext runContext);
}
