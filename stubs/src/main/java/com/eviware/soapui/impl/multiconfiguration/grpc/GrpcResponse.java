// Stand-in for the host platform's response of a gRPC call: the response message as JSON and the time it took.
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.model.iface.Response;

public class GrpcResponse implements Response {
    private final String content;
    private final long timeTaken;

    public GrpcResponse(String content, long timeTaken) {
        this.content = content;
        this.timeTaken = timeTaken;
    }

    @Override
    public String getContentAsString() {
        return content;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public long getTimeTaken() {
        return timeTaken;
    }
}
