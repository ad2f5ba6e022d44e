// Stand-in for the host platform's API Connection step in its gRPC view: it refers to a gRPC method of its project
// by id, keeps its messages in its config and is its own gRPC request. This build holds no gRPC client: a call of
// the step is refused with that reason.
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.config.GrpcStepConfig;
import com.eviware.soapui.config.MessageListConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;

public class GrpcStep extends ProMultiConfigurationTestStep implements GrpcRequest {
    private GrpcResponse response;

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

    @Override
    public GrpcRequest getTestRequest() {
        return this;
    }

    /**
     * The first message of the step; empty when it has none.
     */
    @Override
    public String getMessageContent() {
        MessageListConfig messages = getGrpcStepConfig().getMessages();
        return messages == null || messages.sizeOfMessageArray() == 0 ? ""
                : CompressedStringSupport.getString(messages.getMessageArray(0));
    }

    @Override
    public void setMessageContent(String content) {
        MessageListConfig messages = getGrpcStepConfig().getMessages() == null ? getGrpcStepConfig().addNewMessages()
                : getGrpcStepConfig().getMessages();
        CompressedStringSupport.setString(messages.sizeOfMessageArray() == 0 ? messages.addNewMessage()
                : messages.getMessageArray(0), content);
    }

    @Override
    public GrpcResponse getResponse() {
        return response;
    }

    @Override
    public void setResponse(GrpcResponse response) {
        this.response = response;
    }

    /**
     * The step holds no assertions of its own, so a response has nothing to be checked against.
     */
    public void assertResponse(GrpcResponse response, SubmitContext context) {
    }

    @Override
    public Submit submit(SubmitContext context, boolean async) throws Request.SubmitException {
        throw new Request.SubmitException("No gRPC client is in this build: [" + getName() + "] cannot call "
                + getOperationName());
    }
}
