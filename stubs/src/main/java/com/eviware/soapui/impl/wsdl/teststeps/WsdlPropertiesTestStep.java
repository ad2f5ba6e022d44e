// Stand-in for the host platform's WsdlPropertiesTestStep type; the stand-in adds nothing to WsdlTestStep.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class WsdlPropertiesTestStep extends WsdlTestStep {
    public WsdlPropertiesTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }
}
