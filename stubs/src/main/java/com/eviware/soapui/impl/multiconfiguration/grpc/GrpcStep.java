// Stand-in for the host platform's API Connection step in its gRPC view: it refers to a gRPC method of its project
// by id.
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.config.GrpcStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class GrpcStep extends ProMultiConfigurationTestStep {
    public GrpcStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
    }

    public GrpcStepConfig getGrpcStepConfig() {
        return getStepConfig().getGrpcStep();
    }

    public void setOperationId(String operationId) {
        getGrpcStepConfig().setOperationId(operationId);
    }

    /**
     * The method of the project with the step's operation id; null when there is none.
     */
    public GrpcMethod getOperation() {
        return GrpcTestStepConverter.getMethods(this).stream()
                .filter(method -> method.getId().equals(getGrpcStepConfig().getOperationId()))
                .findFirst().orElse(null);
    }
}
