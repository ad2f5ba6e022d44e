// Stand-in for the host platform's request of an API Connection step's gRPC view: the call of the step's gRPC method
// with the step's message, and its last response.
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Request;

public interface GrpcRequest extends TestRequest, Request {
    Interface getInterface();

    void setResponse(GrpcResponse response);
}
