// Stand-in for the host platform's contract of a plain HTTP request: HTTP method, media type and parameters.
package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;

public interface HttpRequestInterface<T extends ModelItemConfig> extends AbstractHttpRequestInterface<T> {
    HttpMethod getMethod();

    String getMediaType();

    void setMediaType(String mediaType);

    RestParamsPropertyHolder getParams();

    /**
     * True for a method that sends a body (POST, PUT, PATCH).
     */
    default boolean hasRequestBody() {
        return getMethod() == HttpMethod.POST || getMethod() == HttpMethod.PUT || getMethod() == HttpMethod.PATCH;
    }
}
