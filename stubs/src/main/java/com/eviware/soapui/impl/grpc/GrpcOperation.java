// Stand-in for the host platform's saved call of a gRPC method, with its per-environment auth profiles.
package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.config.GrpcOperationConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;

public class GrpcOperation extends AbstractWsdlModelItem<GrpcOperationConfig> {
    private final GrpcMethod method;

    public GrpcOperation(GrpcOperationConfig config, GrpcMethod method) {
        super(config, method, "/grpc_operation.svg");
        this.method = method;
    }

    @Override
    public GrpcMethod getParent() {
        return method;
    }

    public GrpcOperationType getType() {
        return method.getType();
    }
}
