// Stand-in for the host platform's context of a test case run.
package com.eviware.soapui.model.testsuite;

public interface TestCaseRunContext extends TestRunContext {
    TestCase getTestCase();

    TestStep getCurrentStep();

    int getCurrentStepIndex();

    @Override
    TestCaseRunner getTestRunner();

    /**
     * The id of this run, the same for all its steps.
     */
    String getExecutionId();
}
