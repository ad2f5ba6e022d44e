// Stand-in for the host platform's REST request contract: HTTP method, endpoint, media type, body and parameters.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.model.ModelItem;

public interface RestRequestInterface extends ModelItem {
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

    RestMethod getRestMethod();

    RestResource getResource();

    String getEndpoint();

    String getMediaType();

    String getRequestContent();

    RestParamsPropertyHolder getParams();
}
