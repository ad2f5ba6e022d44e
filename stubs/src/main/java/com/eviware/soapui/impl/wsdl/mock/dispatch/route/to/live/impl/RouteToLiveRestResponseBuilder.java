// Stand-in for the host platform's builder of a virtual REST response from the live backend's answer.
package com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl;

import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.net.http.HttpResponse;

public class RouteToLiveRestResponseBuilder {
    private static final RouteToLiveRestResponseBuilder INSTANCE = new RouteToLiveRestResponseBuilder();

    public static RouteToLiveRestResponseBuilder singleton() {
        return INSTANCE;
    }

    /**
     * Gives the response the backend's status, headers, media type and body.
     */
    public RestMockResponse build(HttpResponse<String> liveResponse, RestMockResponse response) {
        response.setResponseHttpStatus(liveResponse.statusCode());
        response.setResponseContent(liveResponse.body());
        liveResponse.headers().firstValue("Content-Type").ifPresent(response::setMediaType);
        StringToStringsMap headers = new StringToStringsMap();
        liveResponse.headers().map().forEach((name, values) -> values.forEach(value -> headers.add(name, value)));
        response.setResponseHeaders(headers);
        return response;
    }
}
