// Stand-in for the host platform's runner of one test case.
package com.eviware.soapui.model.testsuite;

import java.util.List;

public interface TestCaseRunner extends TestRunner {
    TestCase getTestCase();

    List<TestStepResult> getResults();

    TestCaseRunContext getRunContext();

    /**
     * Makes the run continue at the step of this index after the current one.
     */
    void gotoStep(int index);

    /**
     * Whether the run debugs the scripts of its steps.
     */
    default boolean isDebugScripts() {
        return false;
    }
}
