// Stand-in for the host platform's SOAP request test step; the SOAP request model is not in the build, so the step
// has no request.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class WsdlTestRequestStep extends WsdlTestStep {
    public WsdlTestRequestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }

    public WsdlTestRequest getTestRequest() {
        return null;
    }
}
