/*
 * Holds the SwaggerHub base URI, the API key and whether the host is on-premise, and executes
 * requests through the platform's HttpClientSupport client. The base URI and the on-premise flag
 * are fixed in the constructor, and only the key changes afterwards.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.welvitro.ready.core.Logging;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;

public class SwaggerhubClient {

    static final String SWAGGERHUB_CLIENT_NULL_ERROR = "Swagger client cannot be null.";
    public static final String API_SWAGGERHUB_ENDPOINT = "api.swaggerhub.com";
    public static final String APP_SWAGGERHUB_ENDPOINT = "app.swaggerhub.com";
    static final String BASE_SWAGGERHUB_PROTOCOL = "https";

    private final String baseUrl;
    private String apiKey = "";
    private boolean isOnPrem;


    public SwaggerhubClient() {
        this(API_SWAGGERHUB_ENDPOINT);
    }

    public SwaggerhubClient(String host) {
        this(BASE_SWAGGERHUB_PROTOCOL, host);
    }

    /**
     * The on-premise flag is derived once, from the base URI as built.
     */
    public SwaggerhubClient(String protocol, String host) {
        this.baseUrl = createBaseUri(protocol, host);
        setOnPrem(SwaggerHubServiceUtils.isOnPremise(baseUrl));
    }

    /**
     * A URI that cannot be built is logged and yields an empty base URI.
     */
    private String createBaseUri(String protocol, String host) {
        URIBuilder uriBuilder = new URIBuilder();
        uriBuilder.setScheme(protocol);
        uriBuilder.setHost(host);
        String baseUri = "";
        try {
            baseUri = uriBuilder.build().toString();
        } catch (URISyntaxException e) {
            Logging.logError(e);
        }
        return baseUri;
    }

    /**
     * The HTTP client is fetched from HttpClientSupport on every call.
     */
    public CloseableHttpResponse execute(HttpRequestBase request) throws IOException {
        return getInnerHttpClient().execute(request);
    }

    public void forgetCredentials() {
        this.apiKey = "";
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getBaseUri() {
        return baseUrl;
    }

    private CloseableHttpClient getInnerHttpClient() {
        return HttpClientSupport.getHttpClient();
    }


    public boolean isOnPrem() {
        return isOnPrem;
    }

    private void setOnPrem(boolean onPrem) {
        isOnPrem = onPrem;
    }

    /**
     * Blank keys are ignored, so an existing key can be cleared only through forgetCredentials.
     */
    public void setCredentials(String apiKey) {
        if (StringUtils.isBlank(apiKey)) return;
        this.apiKey = apiKey;
    }
}
