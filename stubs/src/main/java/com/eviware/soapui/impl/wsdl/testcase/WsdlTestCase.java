// Stand-in for the host platform's test case: its steps come from the test case's config.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDelayTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;

import java.util.ArrayList;
import java.util.List;

public class WsdlTestCase extends AbstractWsdlModelItem<TestCaseConfig> implements TestCase {
    private final List<WsdlTestStep> testSteps = new ArrayList<>();

    public WsdlTestCase(WsdlTestSuite testSuite, TestCaseConfig config) {
        super(config, testSuite, "/test_case.svg");
        for (TestStepConfig testStepConfig : config.getTestStepList()) {
            testSteps.add(createTestStep(testStepConfig));
        }
    }

    private WsdlTestStep createTestStep(TestStepConfig config) {
        String type = config.getType() == null ? "" : config.getType();
        return switch (type) {
            case "restrequest" -> new RestTestRequestStep(this, config);
            case "request" -> new WsdlTestRequestStep(this, config);
            case "httprequest" -> new HttpTestRequestStep(this, config);
            case "groovy" -> new WsdlGroovyScriptTestStep(this, config);
            case "delay" -> new WsdlDelayTestStep(this, config);
            case "properties" -> new WsdlPropertiesTestStep(this, config);
            case "transfer" -> new PropertyTransfersTestStep(this, config);
            case "goto" -> new WsdlGotoTestStep(this, config);
            case "calltestcase" -> new WsdlRunTestCaseTestStep(this, config);
            case "manualTestStep" -> new ManualTestStep(this, config);
            default -> new WsdlTestStep(this, config);
        };
    }

    public WsdlTestSuite getTestSuite() {
        return (WsdlTestSuite) getParent();
    }

    /**
     * Adds a step of the given type ("restrequest", "request" …) at the end.
     */
    public WsdlTestStep addTestStep(String type, String name) {
        TestStepConfig testStepConfig = getConfig().addNewTestStep();
        testStepConfig.setType(type);
        testStepConfig.setName(name);
        WsdlTestStep testStep = createTestStep(testStepConfig);
        testSteps.add(testStep);
        return testStep;
    }

    @Override
    public List<WsdlTestStep> getTestStepList() {
        return new ArrayList<>(testSteps);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getTestStepList();
    }
}
