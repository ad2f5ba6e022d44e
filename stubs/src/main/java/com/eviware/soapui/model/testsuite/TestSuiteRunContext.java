// Stand-in for the host platform's context of a test suite run: its properties and its id.
package com.eviware.soapui.model.testsuite;

public interface TestSuiteRunContext extends TestRunContext {
    String getExecutionId();
}
