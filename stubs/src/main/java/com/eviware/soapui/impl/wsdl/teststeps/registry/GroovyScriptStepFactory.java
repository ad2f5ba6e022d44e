// Stand-in for the host platform's factory of Groovy script steps, whose scripts can be debugged.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.DebuggableWsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class GroovyScriptStepFactory extends WsdlTestStepFactory {
    public static final String GROOVY_TYPE = "groovy";

    public GroovyScriptStepFactory() {
        super(GROOVY_TYPE, "Groovy Script", "Runs a Groovy script", "/groovy_script.svg", 40);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new DebuggableWsdlGroovyScriptTestStep(testCase, config, forLoadTest);
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(GROOVY_TYPE);
        config.setName(name);
        return config;
    }

    @Override
    public boolean canCreate() {
        return true;
    }
}
