// Stand-in for the host platform's gRPC method: its request and response message types and streaming, and its
// saved operations.
package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.config.GrpcMethodConfig;
import com.eviware.soapui.config.GrpcOperationConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;

import java.util.ArrayList;
import java.util.List;

public class GrpcMethod extends AbstractWsdlModelItem<GrpcMethodConfig> implements Operation {
    private final GrpcService service;
    private final List<GrpcOperation> operations = new ArrayList<>();

    public GrpcMethod(GrpcMethodConfig config, GrpcService service) {
        super(config, service, "/grpc_method.svg");
        this.service = service;
        for (GrpcOperationConfig operationConfig : config.getOperationList()) {
            operations.add(new GrpcOperation(operationConfig, this));
        }
    }

    public GrpcService getService() {
        return service;
    }

    @Override
    public GrpcService getInterface() {
        return service;
    }

    public GrpcOperationType getType() {
        if (isClientStreaming()) {
            return isServerStreaming() ? GrpcOperationType.BIDI_STREAMING : GrpcOperationType.CLIENT_STREAMING;
        }
        return isServerStreaming() ? GrpcOperationType.SERVER_STREAMING : GrpcOperationType.UNARY;
    }

    /**
     * A unary call: one request, one response.
     */
    @Override
    public boolean isUnidirectional() {
        return getType() == GrpcOperationType.UNARY;
    }

    public GrpcOperation getOperationAt(int index) {
        return getOperationList().get(index);
    }

    @Override
    public boolean isBidirectional() {
        return getType() == GrpcOperationType.BIDI_STREAMING;
    }

    /**
     * A gRPC method is called from API Connection steps only; it holds no requests of its own.
     */
    @Override
    public int getRequestCount() {
        return 0;
    }

    @Override
    public Request getRequestAt(int index) {
        return null;
    }

    @Override
    public Request getRequestByName(String requestName) {
        return null;
    }

    @Override
    public List<Request> getRequestList() {
        return new ArrayList<>();
    }

    public List<GrpcOperation> getOperationList() {
        return new ArrayList<>(operations);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getOperationList();
    }

    public String getInputType() {
        return getConfig().getInputType();
    }

    public String getOutputType() {
        return getConfig().getOutputType();
    }

    public boolean isClientStreaming() {
        return getConfig().getClientStreaming();
    }

    public boolean isServerStreaming() {
        return getConfig().getServerStreaming();
    }
}
