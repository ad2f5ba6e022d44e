// Stand-in for the host platform's run context of a test run, whose properties a step-by-step run shows; made
// for one step alone, it is the context of a step run from its editor, without a runner.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.AbstractSubmitContext;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlTestRunContext extends AbstractSubmitContext<ModelItem> implements TestCaseRunContext {
    public WsdlTestRunContext(TestStep testStep) {
        super(testStep, null);
    }

    protected WsdlTestRunContext(ModelItem modelItem, StringToObjectMap properties) {
        super(modelItem, properties);
    }

    @Override
    public TestCase getTestCase() {
        return ((TestStep) getModelItem()).getTestCase();
    }

    @Override
    public TestStep getCurrentStep() {
        return (TestStep) getModelItem();
    }

    @Override
    public int getCurrentStepIndex() {
        return getTestCase().getIndexOfTestStep(getCurrentStep());
    }

    @Override
    public TestCaseRunner getTestRunner() {
        return null;
    }

    public void set(String name, Object value) {
        setProperty(name, value);
    }
}
