// Stand-in for the host platform's gRPC method: its request and response message types and streaming, and its
// saved operations.
package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.config.GrpcMethodConfig;
import com.eviware.soapui.config.GrpcOperationConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public class GrpcMethod extends AbstractWsdlModelItem<GrpcMethodConfig> {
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
    public boolean isUnidirectional() {
        return getType() == GrpcOperationType.UNARY;
    }

    public GrpcOperation getOperationAt(int index) {
        return getOperationList().get(index);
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
