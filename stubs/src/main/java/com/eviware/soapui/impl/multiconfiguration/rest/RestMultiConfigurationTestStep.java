// Stand-in for the host platform's API Connection step in its REST view.
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class RestMultiConfigurationTestStep extends ProMultiConfigurationTestStep {
    public RestMultiConfigurationTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
    }

    public RestRequestStepConfig getRestRequestStepConfig() {
        return getStepConfig().getRestRequestStep();
    }
}
