// Stand-in for the host platform's factories of the step types that are built from their config alone (File Wait,
// Create File, FTP …): a new step gets an empty config of its type.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class StepConstructorFactory extends WsdlTestStepFactory {
    /**
     * The constructor of a step type.
     */
    public interface StepConstructor {
        WsdlTestStep create(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest);
    }

    private final StepConstructor constructor;

    public StepConstructorFactory(String type, String testStepName, String description, String testStepIconPath,
                                  int order, StepConstructor constructor) {
        super(type, testStepName, description, testStepIconPath, order);
        this.constructor = constructor;
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return constructor.create(testCase, config, forLoadTest);
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(getType());
        config.setName(name);
        return config;
    }

    @Override
    public boolean canCreate() {
        return true;
    }
}
