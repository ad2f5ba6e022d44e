// Stand-in for the host platform's REST request contract: HTTP method, endpoint, media type, body and parameters.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;

public interface RestRequestInterface extends HttpRequestInterface<RestRequestConfig> {
    enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH;

        public static HttpMethod[] getMethods() {
            return values();
        }

        public String getName() {
            return name();
        }
    }

    HttpMethod getMethod();

    @Override
    RestMethod getOperation();

    RestMethod getRestMethod();

    RestResource getResource();

    String getEndpoint();

    String getMediaType();

    String getRequestContent();

    RestParamsPropertyHolder getParams();
}
