// Stand-in for the host platform's gRPC request test step; the stand-in sends nothing.
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepWithProperties;

public class GrpcStep extends WsdlTestStepWithProperties {
    public GrpcStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
    }
}
