// Stand-in for the host platform's pool of clients to live backends: one JDK HTTP client that sends the request's
// method, path, query, headers and body to the backend.
package com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl;

import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClient;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClientPool;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Optional;
import java.util.Set;

public class RouteToLiveClientPoolImpl implements RouteToLiveClientPool {
    private static final RouteToLiveClientPoolImpl INSTANCE = new RouteToLiveClientPoolImpl();
    private static final Set<String> RESTRICTED_HEADERS = Set.of("connection", "content-length", "host", "expect", "upgrade");
    private final HttpClient client = HttpClient.newHttpClient();

    public static RouteToLiveClientPoolImpl singleton() {
        return INSTANCE;
    }

    @Override
    public Optional<RouteToLiveClient> lease(URI liveEndpoint) {
        return Optional.of(request -> send(liveEndpoint, request));
    }

    private HttpResponse<String> send(URI liveEndpoint, RestMockRequest request) {
        String query = request.getQueryString() == null ? "" : "?" + request.getQueryString();
        HttpRequest.Builder builder = HttpRequest.newBuilder(liveEndpoint.resolve(request.getPath() + query))
                .method(request.getMethod(), request.getRequestContent() == null ? HttpRequest.BodyPublishers.noBody()
                        : HttpRequest.BodyPublishers.ofString(request.getRequestContent()));
        request.getRequestHeaders().forEach((name, values) -> {
            if (!RESTRICTED_HEADERS.contains(name.toLowerCase())) {
                values.forEach(value -> builder.header(name, value));
            }
        });
        try {
            return client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
