// Stand-in for the host platform's shared HTTP client (Apache httpclient, system proxy settings).
package com.eviware.soapui.impl.wsdl.support.http;

import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class HttpClientSupport {
    private static final PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
    private static final CloseableHttpClient httpClient = HttpClientBuilder.create().useSystemProperties()
            .setConnectionManager(connectionManager).build();

    public static CloseableHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Closes the pooled connections that are idle, so a new run opens fresh ones.
     */
    public static void clearIdleCashedClients() {
        connectionManager.closeExpiredConnections();
        connectionManager.closeIdleConnections(0, TimeUnit.MILLISECONDS);
    }
}
