// Stand-in for the host platform's JDBC Request test step, whose editor is not in the build.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class JdbcRequestTestStep extends WsdlTestStepWithProperties {
    public JdbcRequestTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, true, false);
    }
}
