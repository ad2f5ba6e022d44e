// Stand-in for the host platform's placeholder of a step type whose module is not installed: its toolbar button
// shows, disabled, and it makes no step.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class ProPlaceholderStepFactory extends WsdlTestStepFactory {
    public ProPlaceholderStepFactory(String type, String testStepName, String description, String testStepIconPath,
            int order) {
        super(type, testStepName, description, testStepIconPath, order);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return null;
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        return null;
    }

    @Override
    public boolean canCreate() {
        return false;
    }
}
