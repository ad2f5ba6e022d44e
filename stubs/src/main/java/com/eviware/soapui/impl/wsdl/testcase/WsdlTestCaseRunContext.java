// Stand-in for the host platform's context of a test case run: the run's properties and the current step.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlTestCaseRunContext extends WsdlTestRunContext {
    private final WsdlTestCaseRunner runner;
    private int currentStepIndex = -1;

    public WsdlTestCaseRunContext(WsdlTestCaseRunner runner, StringToObjectMap properties) {
        super(runner.getTestCase(), properties);
        this.runner = runner;
    }

    @Override
    public TestCase getTestCase() {
        return runner.getTestCase();
    }

    @Override
    public TestStep getCurrentStep() {
        return currentStepIndex < 0 ? null : runner.getTestCase().getTestStepAt(currentStepIndex);
    }

    @Override
    public int getCurrentStepIndex() {
        return currentStepIndex;
    }

    protected void setCurrentStepIndex(int currentStepIndex) {
        this.currentStepIndex = currentStepIndex;
    }

    @Override
    public TestCaseRunner getTestRunner() {
        return runner;
    }
}
