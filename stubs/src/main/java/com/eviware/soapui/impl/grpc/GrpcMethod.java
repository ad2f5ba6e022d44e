// Stand-in for the host platform's gRPC method: its request and response message types and streaming.
package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.config.GrpcMethodConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;

public class GrpcMethod extends AbstractWsdlModelItem<GrpcMethodConfig> {
    public GrpcMethod(GrpcMethodConfig config, GrpcService service) {
        super(config, service, "/grpc_method.svg");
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
