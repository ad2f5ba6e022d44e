// Stand-in for the host platform's PropertyTransfersTestStep type; the stand-in adds nothing to WsdlTestStep.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class PropertyTransfersTestStep extends WsdlTestStep {
    public PropertyTransfersTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }
}
