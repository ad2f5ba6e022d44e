// Stand-in for the host platform's run context of one step run from its editor.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.types.StringToObjectMap;

public class MockTestRunContext extends WsdlTestCaseRunContext {
    public MockTestRunContext(MockTestRunner runner, StringToObjectMap properties) {
        super(runner, properties);
    }

    public MockTestRunContext(MockTestRunner runner, WsdlTestStep testStep) {
        super(runner, null);
        if (testStep != null) {
            setCurrentStepIndex(runner.getTestCase().getTestStepIndexByName(testStep.getName()));
        }
    }
}
