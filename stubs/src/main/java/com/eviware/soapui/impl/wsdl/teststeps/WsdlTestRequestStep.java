// Stand-in for the host platform's WsdlTestRequestStep type; the stand-in adds nothing to WsdlTestStep.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class WsdlTestRequestStep extends WsdlTestStep {
    public WsdlTestRequestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }
}
