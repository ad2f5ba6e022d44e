// Stand-in for the host platform's action that adds a REST request to a test case as a REST request step that
// calls the request's method.
package com.eviware.soapui.impl.rest.actions.request;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class AddRestRequestToTestCaseAction extends AbstractAddToTestCaseAction<RestRequest> {
    public AddRestRequestToTestCaseAction() {
        super("Add to Test Case", "Adds this request to a test case");
    }

    /**
     * Adds the request at the end of the test case the user picks.
     */
    @Override
    public void perform(RestRequest request, Object param) {
        WsdlTestCase testCase = getTargetTestCase(request.getProject());
        if (testCase != null) {
            addRequest(testCase, request, -1);
        }
    }

    /**
     * Adds the step at the position, or at the end for -1.
     */
    public WsdlTestStep addRequest(WsdlTestCase testCase, RestRequest request, int position) {
        WsdlTestStep step = testCase.addTestStep("restrequest", request.getName());
        RestMethod method = request.getRestMethod();
        RestRequestStepConfig config = step.getConfig().addNewRestRequest();
        config.setService(method.getResource().getService().getName());
        config.setResourcePath(method.getResource().getPath());
        config.setMethodName(method.getName());
        moveToPosition(testCase, position);
        return step;
    }
}
