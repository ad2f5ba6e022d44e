// Stand-in for the host platform's request/response pair that a security scan sent and got.
package com.eviware.soapui.security;

import com.eviware.soapui.model.iface.Response;

public class ScanRequestResponse {
    private final Response response;

    public ScanRequestResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
