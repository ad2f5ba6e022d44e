// Stand-in for the host platform's submit of a gRPC call: a unary call with grpc-java, its request message made from
// the step's JSON message and its response given back as JSON, with the step's submit listeners told before and after.
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.impl.wsdl.support.AbstractRequestSubmit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.util.JsonFormat;
import io.grpc.CallOptions;
import io.grpc.Grpc;
import io.grpc.InsecureChannelCredentials;
import io.grpc.ManagedChannel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ClientCalls;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class GrpcSubmit extends AbstractRequestSubmit<GrpcResponse> {
    private final String target;
    private final Descriptors.MethodDescriptor method;
    private final String message;
    private volatile Future<DynamicMessage> call;

    /**
     * A call of the method at the target (host:port, without TLS) with the message in JSON.
     */
    public GrpcSubmit(GrpcStep step, SubmitContext context, String target, Descriptors.MethodDescriptor method,
                      String message) {
        super(step, context, step.getSubmitListeners());
        this.target = target;
        this.method = method;
        this.message = message;
    }

    @Override
    protected GrpcResponse send() throws Exception {
        DynamicMessage.Builder request = DynamicMessage.newBuilder(method.getInputType());
        JsonFormat.parser().merge(message, request);
        MethodDescriptor<DynamicMessage, DynamicMessage> callDescriptor
                = MethodDescriptor.<DynamicMessage, DynamicMessage>newBuilder()
                .setType(MethodDescriptor.MethodType.UNARY)
                .setFullMethodName(MethodDescriptor.generateFullMethodName(method.getService().getFullName(),
                        method.getName()))
                .setRequestMarshaller(ProtoUtils.marshaller(DynamicMessage.getDefaultInstance(method.getInputType())))
                .setResponseMarshaller(ProtoUtils.marshaller(DynamicMessage.getDefaultInstance(method.getOutputType())))
                .build();
        ManagedChannel channel = Grpc.newChannelBuilder(target, InsecureChannelCredentials.create()).build();
        try {
            long start = System.currentTimeMillis();
            call = ClientCalls.futureUnaryCall(channel.newCall(callDescriptor, CallOptions.DEFAULT), request.build());
            DynamicMessage reply = call.get();
            return new GrpcResponse(JsonFormat.printer().alwaysPrintFieldsWithNoPresence().print(reply),
                    System.currentTimeMillis() - start);
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        } finally {
            channel.shutdownNow();
        }
    }

    @Override
    protected void abort() {
        Future<DynamicMessage> running = call;
        if (running != null) {
            running.cancel(true);
        }
    }
}
