// Stand-in for the host platform's kinds of gRPC calls.
package com.eviware.soapui.impl.grpc;

public enum GrpcOperationType {
    UNARY, SERVER_STREAMING, CLIENT_STREAMING, BIDI_STREAMING
}
