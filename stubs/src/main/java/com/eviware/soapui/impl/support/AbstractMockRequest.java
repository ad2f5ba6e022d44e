// Stand-in for the host platform's base of requests received by a virtual HTTP service: the servlet request.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.mock.GenericMockRequest;

import jakarta.servlet.http.HttpServletRequest;

public abstract class AbstractMockRequest implements GenericMockRequest {
    public abstract HttpServletRequest getHttpRequest();

    public HttpServletRequest getRequest() {
        return getHttpRequest();
    }
}
