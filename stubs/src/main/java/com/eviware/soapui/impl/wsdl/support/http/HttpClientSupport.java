// Stand-in for the host platform's shared HTTP client (Apache httpclient, system proxy settings).
package com.eviware.soapui.impl.wsdl.support.http;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class HttpClientSupport {
    private static final CloseableHttpClient httpClient = HttpClientBuilder.create().useSystemProperties().build();

    public static CloseableHttpClient getHttpClient() {
        return httpClient;
    }
}
