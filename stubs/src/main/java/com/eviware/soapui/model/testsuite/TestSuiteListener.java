// Stand-in for the host platform's listener of changes in a test suite's cases and steps.
package com.eviware.soapui.model.testsuite;

public interface TestSuiteListener {
    void testCaseAdded(TestCase testCase);

    void testCaseRemoved(TestCase testCase);

    void testCaseMoved(TestCase testCase, int index, int offset);

    void testStepAdded(TestStep testStep, int index);

    void testStepRemoved(TestStep testStep, int index);

    void testStepMoved(TestStep testStep, int fromIndex, int offset);
}
