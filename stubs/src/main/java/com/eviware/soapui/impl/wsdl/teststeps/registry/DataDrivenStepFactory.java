// Stand-in for the host platform's factories of the Data Source and Data Source Loop steps.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class DataDrivenStepFactory extends WsdlTestStepFactory {
    public static final String DATASOURCE_TYPE = "datasource";
    public static final String DATASOURCE_LOOP_TYPE = "datasourceloop";

    public DataDrivenStepFactory(String type, String testStepName, String description, String testStepIconPath,
                                 int order) {
        super(type, testStepName, description, testStepIconPath, order);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return DATASOURCE_TYPE.equals(getType()) ? new WsdlDataSourceTestStep(testCase, config, forLoadTest)
                : new WsdlDataSourceLoopTestStep(testCase, config);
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
