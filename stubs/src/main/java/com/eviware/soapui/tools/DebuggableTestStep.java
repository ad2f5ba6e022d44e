// Stand-in for the host platform's test step that can run under a debugger.
package com.eviware.soapui.tools;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public interface DebuggableTestStep {
    TestStepResult debug(TestCaseRunner testRunner, TestCaseRunContext context);

    boolean isDebugActionAvailable();
}
