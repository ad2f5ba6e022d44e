// Stand-in for the host platform's test step; the step types of the build derive from it.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStep;

public class WsdlTestStep extends AbstractWsdlModelItem<TestStepConfig> implements TestStep {
    public WsdlTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(config, testCase, "/teststeps.gif");
    }

    public WsdlTestCase getTestCase() {
        return (WsdlTestCase) getParent();
    }
}
