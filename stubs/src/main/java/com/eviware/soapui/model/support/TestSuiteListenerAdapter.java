// Stand-in for the host platform's empty test suite listener that subclasses override in part.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuiteListener;

public class TestSuiteListenerAdapter implements TestSuiteListener {
    @Override
    public void testCaseAdded(TestCase testCase) {
    }

    @Override
    public void testCaseRemoved(TestCase testCase) {
    }

    @Override
    public void testCaseMoved(TestCase testCase, int index, int offset) {
    }

    @Override
    public void testStepAdded(TestStep testStep, int index) {
    }

    @Override
    public void testStepRemoved(TestStep testStep, int index) {
    }

    @Override
    public void testStepMoved(TestStep testStep, int fromIndex, int offset) {
    }
}
