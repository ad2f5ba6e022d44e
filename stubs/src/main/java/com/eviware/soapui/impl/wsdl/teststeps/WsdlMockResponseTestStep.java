// Stand-in for the host platform's SOAP mock-response test step, which waits for a request and answers it.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class WsdlMockResponseTestStep extends WsdlTestStep {
    public WsdlMockResponseTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }
}
