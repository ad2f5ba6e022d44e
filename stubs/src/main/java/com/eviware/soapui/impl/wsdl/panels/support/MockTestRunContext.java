// Stand-in for the host platform's run context of a step tried on its own from its editor: the step is the current
// one and the context's item.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestStep;

public class MockTestRunContext extends WsdlTestCaseRunContext {
    private final WsdlTestStep testStep;

    public MockTestRunContext(MockTestRunner testRunner, WsdlTestStep testStep) {
        super(testRunner, null);
        this.testStep = testStep;
    }

    @Override
    public TestStep getCurrentStep() {
        return testStep;
    }

    @Override
    public int getCurrentStepIndex() {
        return getTestCase().getTestStepList().indexOf(testStep);
    }

    @Override
    public ModelItem getModelItem() {
        return testStep;
    }
}
