// Stand-in for the host platform's API Connection step in its gRPC view: it refers to a gRPC method of its project
// by id, keeps its messages in its config and is its own gRPC request: a unary call of the method with its first
// message, whose response its assertions check.
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.config.GrpcStepConfig;
import com.eviware.soapui.config.MessageListConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.support.GrpcInterfaceDefinition;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RequestStepAssertions;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.ui.support.EndpointUtil;
import com.google.protobuf.Descriptors;

import java.util.List;

public class GrpcStep extends ProMultiConfigurationTestStep implements GrpcRequest {
    public static final String RESPONSE_PROPERTY = GrpcStep.class.getName() + "@response";

    private final RequestStepAssertions assertions;
    private volatile GrpcResponse response;

    public GrpcStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
        assertions = new RequestStepAssertions(this, this);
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
        GrpcResponse old = this.response;
        this.response = response;
        notifyPropertyChanged(RESPONSE_PROPERTY, old, response);
    }

    /**
     * The step's assertions check the response; without a response they keep their status.
     */
    public void assertResponse(GrpcResponse response, SubmitContext context) {
        if (response != null) {
            assertions.assertContent();
        }
    }

    /**
     * A unary call of the step's method at the step's endpoint (host:port) with its first message, both with
     * their property expansions expanded.
     */
    @Override
    public Submit submit(SubmitContext context, boolean async)
            throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
        String endpoint = PropertyExpander.expandProperties(context, getEndpoint());
        EndpointUtil.checkGrpcEndpoint(this, endpoint);
        GrpcMethod method = getOperation();
        if (method == null) {
            throw new Request.SubmitException("[" + getName() + "] has no gRPC method to call");
        }
        if (!method.isUnidirectional()) {
            throw new Request.SubmitException("[" + getName() + "] calls unary methods only; "
                    + method.getName() + " streams");
        }
        Descriptors.MethodDescriptor methodDescriptor;
        try {
            GrpcInterfaceDefinition definition
                    = (GrpcInterfaceDefinition) method.getService().getDefinitionContext().getInterfaceDefinition();
            methodDescriptor = definition.getServiceDescriptor().getMethodDescriptor(method.getName());
        } catch (Exception e) {
            throw new Request.SubmitException("Cannot read the definition of " + method.getService().getName()
                    + ": " + e.getMessage());
        }
        if (methodDescriptor == null) {
            throw new Request.SubmitException("The definition of " + method.getService().getName()
                    + " has no method " + method.getName());
        }
        GrpcSubmit grpcSubmit = new GrpcSubmit(this, context, endpoint, methodDescriptor,
                PropertyExpander.expandProperties(context, getMessageContent()));
        if (async) {
            grpcSubmit.start();
        } else {
            grpcSubmit.run();
        }
        return grpcSubmit;
    }

    /**
     * Calls the method and checks the response with the step's assertions; an error, a cancel or a failed assertion
     * fails the step.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        return runSubmit((SubmitContext) context, submit -> {
            setResponse((GrpcResponse) submit.getResponse());
            assertResponse(getResponse(), (SubmitContext) context);
            return assertions.getStatus();
        });
    }

    @Override
    public String getAssertableContent() {
        return response == null ? null : response.getContentAsString();
    }

    @Override
    public List<? extends TestAssertion> getAssertionList() {
        return assertions.getAssertionList();
    }

    @Override
    public TestAssertion addAssertion(String assertionLabel) {
        return assertions.addAssertion(assertionLabel);
    }

    @Override
    public void removeAssertion(TestAssertion assertion) {
        assertions.removeAssertion(assertion);
    }

    @Override
    public TestAssertion moveAssertion(int index, int offset) {
        return assertions.moveAssertion(index, offset);
    }
}
