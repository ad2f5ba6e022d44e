// Stand-in for the host platform's Zephyr Squad Cloud client: signs each request with a JWT (HS256 with the secret
// key, the access key as issuer, the account as subject and a hash of the request), and tests the connection.
package com.eviware.soapui.plugins.zephyr.cloud.rest.client;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.eviware.soapui.plugins.zephyr.RestClient;

import java.net.URI;
import java.time.Instant;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class ZFJCloudClient {
    private final ZFJCloudConfig config;
    private String testConfigurationStatus = "";

    private ZFJCloudClient(ZFJCloudConfig config) {
        this.config = config;
    }

    public static Builder restBuilder(String accessKey, String secretKey, String userName, String zephyrBaseUrl) {
        return new Builder(new ZFJCloudConfig(accessKey, secretKey, userName, zephyrBaseUrl));
    }

    public ZFJCloudConfig getZFJCloudConfig() {
        return config;
    }

    /**
     * The hash that ties a token to one request: method, path and query joined by "&".
     */
    public static String requestHash(String method, URI uri) {
        return DigestUtils.sha256Hex(method + "&" + uri.getRawPath() + "&"
                + (uri.getRawQuery() == null ? "" : uri.getRawQuery()));
    }

    public void prepareRequest(HttpRequestBase request) {
        Instant now = Instant.now();
        String token = JWT.create()
                .withSubject(config.userName)
                .withIssuer(config.accessKey)
                .withClaim("qsh", requestHash(request.getMethod(), request.getURI()))
                .withIssuedAt(now)
                .withExpiresAt(now.plusSeconds(360))
                .sign(Algorithm.HMAC256(config.secretKey));
        request.setHeader("Authorization", "JWT " + token);
        request.setHeader("zapiAccessKey", config.accessKey);
    }

    /**
     * Asks Zephyr for its server information; shows the failure to the user.
     */
    public boolean testConfiguration() {
        HttpGet request = new HttpGet(config.zephyrBaseUrl + "/public/rest/api/1.0/serverinfo");
        prepareRequest(request);
        testConfigurationStatus = JiraCloudRestClient.connectionStatus(request, "Zephyr");
        return RestClient.SUCCESS_CONFIGURED_MESSAGE.equals(testConfigurationStatus);
    }

    public String getTestConfigurationStatus() {
        return testConfigurationStatus;
    }

    public static class Builder {
        private final ZFJCloudConfig config;

        private Builder(ZFJCloudConfig config) {
            this.config = config;
        }

        public ZFJCloudClient build() {
            return new ZFJCloudClient(config);
        }
    }

    public static class ZFJCloudConfig {
        private final String accessKey;
        private final String secretKey;
        private final String userName;
        private final String zephyrBaseUrl;

        ZFJCloudConfig(String accessKey, String secretKey, String userName, String zephyrBaseUrl) {
            this.accessKey = accessKey;
            this.secretKey = secretKey;
            this.userName = userName;
            this.zephyrBaseUrl = zephyrBaseUrl;
        }

        public String getZephyrBaseUrl() {
            return zephyrBaseUrl;
        }
    }
}
