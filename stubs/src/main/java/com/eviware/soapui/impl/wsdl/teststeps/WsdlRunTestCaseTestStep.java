// Stand-in for the host platform's Run TestCase step: it runs the test case its config names, with the step's
// properties set on that test case first, and passes, fails or is cancelled as that run is.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RunTestCaseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlRunTestCaseTestStep extends WsdlTestStep {
    private volatile WsdlTestCaseRunner testCaseRunner;

    public WsdlRunTestCaseTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }

    /**
     * The test case the step runs; null while none is chosen or it is no longer in the project.
     */
    public WsdlTestCase getTargetTestCase() {
        return ModelSupport.findModelItemById(runTestCaseConfig().getTargetTestCase(), getProject())
                instanceof WsdlTestCase target ? target : null;
    }

    /**
     * The step runs that test case, and takes over, with their values, those of its properties that it lacks.
     */
    public void setTargetTestCase(WsdlTestCase target) {
        runTestCaseConfig().setTargetTestCase(target.getId());
        for (TestProperty property : target.getPropertyList()) {
            if (!hasProperty(property.getName())) {
                addProperty(property.getName()).setValue(property.getValue());
            }
        }
    }

    private RunTestCaseStepConfig runTestCaseConfig() {
        return (RunTestCaseStepConfig) typedConfig(RunTestCaseStepConfig.type);
    }

    /**
     * Sets the step's properties (expanded) on the target test case and runs it; fails when there is none or it
     * runs already (as the step's own test case does).
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        WsdlTestCase target = getTargetTestCase();
        if (target == null || target.isRunning()) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.addMessage(target == null ? "No target TestCase chosen"
                    : "TestCase [" + target.getName() + "] is running already");
        } else {
            for (TestProperty property : getPropertyList()) {
                target.setPropertyValue(property.getName(),
                        PropertyExpander.expandProperties(context, property.getValue()));
            }
            testCaseRunner = target.run(new StringToObjectMap(), true);
            TestRunner.Status status = testCaseRunner.waitUntilFinished();
            result.setStatus(status == TestRunner.Status.FINISHED ? TestStepResult.TestStepStatus.OK
                    : status == TestRunner.Status.CANCELED ? TestStepResult.TestStepStatus.CANCELED
                    : TestStepResult.TestStepStatus.FAILED);
            result.addMessage("TestCase [" + target.getName() + "] " + status
                    + (testCaseRunner.getReason() == null ? "" : ": " + testCaseRunner.getReason()));
        }
        result.stopTimer();
        return result;
    }

    @Override
    public boolean cancel() {
        WsdlTestCaseRunner runner = testCaseRunner;
        if (runner != null) {
            runner.cancel("Run TestCase step [" + getName() + "] was cancelled");
        }
        return runner != null;
    }
}
