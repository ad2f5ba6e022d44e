// Stand-in for the host platform's REST request contract: HTTP method, endpoint, media type, body and parameters.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.Arrays;
import java.util.Objects;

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

    /**
     * The representations of this type that the request's method declares; none without a method.
     */
    default RestRepresentation[] getRepresentations(RestRepresentation.Type type) {
        return getRestMethod() == null ? new RestRepresentation[0] : Arrays.stream(getRestMethod().getRepresentations())
                .filter(representation -> representation.getType() == type).toArray(RestRepresentation[]::new);
    }

    /**
     * The representations of this type and media type that the request's method declares.
     */
    default RestRepresentation[] getRepresentations(RestRepresentation.Type type, String mediaType) {
        return Arrays.stream(getRepresentations(type))
                .filter(representation -> Objects.equals(representation.getMediaType(), mediaType))
                .toArray(RestRepresentation[]::new);
    }

    default void addTestPropertyListener(TestPropertyListener listener) {
        getParams().addTestPropertyListener(listener);
    }

    default void removeTestPropertyListener(TestPropertyListener listener) {
        getParams().removeTestPropertyListener(listener);
    }
}
