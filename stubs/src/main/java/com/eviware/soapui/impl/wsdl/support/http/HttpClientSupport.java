// Stand-in for the host platform's shared HTTP client (Apache httpclient, system proxy settings).
package com.eviware.soapui.impl.wsdl.support.http;

import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class HttpClientSupport {
    private static final CloseableHttpClient httpClient = HttpClientBuilder.create().useSystemProperties()
            .evictExpiredConnections().evictIdleConnections(30, TimeUnit.SECONDS).build();

    public static CloseableHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Called before a run so that it opens fresh connections; the shared client closes its idle connections by
     * itself, so there is nothing left to clear.
     */
    public static void clearIdleCashedClients() {
    }
}
