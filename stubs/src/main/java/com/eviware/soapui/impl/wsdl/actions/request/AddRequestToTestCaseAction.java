// Stand-in for the host platform's action that adds a SOAP request to a test case as a SOAP request step.
package com.eviware.soapui.impl.wsdl.actions.request;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;

public class AddRequestToTestCaseAction extends AbstractAddToTestCaseAction<WsdlRequest> {
    public AddRequestToTestCaseAction() {
        super("Add to Test Case", "Adds this request to a test case");
    }

    /**
     * Adds the request at the end of the test case the user picks.
     */
    @Override
    public void perform(WsdlRequest request, Object param) {
        WsdlTestCase testCase = getTargetTestCase(request.getProject());
        if (testCase != null) {
            addRequest(testCase, request, -1);
        }
    }

    /**
     * Adds the step at the position, or at the end for -1.
     */
    public WsdlTestStep addRequest(WsdlTestCase testCase, WsdlRequest request, int position) {
        WsdlTestStep step = testCase.addTestStep(WsdlTestRequestStepFactory.createConfig(request, request.getName()));
        moveToPosition(testCase, position);
        return step;
    }
}
