/*
 * Builds one SwaggerhubClient from builder settings and hands out API services that share it. The
 * host is chosen in this order: an explicit protocol and host, then a host alone over https, then
 * the public endpoint of the default host type.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import org.apache.commons.lang3.StringUtils;

public class SwaggerHubServiceManager {

    private final SwaggerhubClient swaggerhubClient;

    /**
     * A protocol given without a host is ignored. Default host type APP selects
     * app.swaggerhub.com, and API or any other non-null value selects api.swaggerhub.com.
     */
    private SwaggerHubServiceManager(Builder builder) {
        if (StringUtils.isNotBlank(builder.protocol) && StringUtils.isNotBlank(builder.host)) {
            this.swaggerhubClient = new SwaggerhubClient(builder.protocol, builder.host);
        } else if (StringUtils.isNotBlank(builder.host)) {
            this.swaggerhubClient = new SwaggerhubClient(builder.host);
        } else {
            switch (builder.defaultHostType) {
                case APP:
                    this.swaggerhubClient = new SwaggerhubClient(SwaggerhubClient.APP_SWAGGERHUB_ENDPOINT);
                    break;
                default:
                    this.swaggerhubClient = new SwaggerhubClient(SwaggerhubClient.API_SWAGGERHUB_ENDPOINT);
                    break;
            }
        }

        // A blank key leaves the client's key empty instead of setting it.
        if (StringUtils.isNotBlank(builder.apiKey)) {
            swaggerhubClient.setCredentials(builder.apiKey);
        }
    }

    /**
     * Each call returns a new service with an empty path and parameter list, while the client and
     * its key are shared.
     */
    public SwaggerHubApiService getApiService() {
        return new SwaggerHubApiService(swaggerhubClient);
    }


    /**
     * The string setters map null to the empty string, so the constructor can test values with
     * isNotBlank alone.
     */
    public static class Builder {
        private String apiKey = "";
        private String protocol = "";
        private String host = "";
        private SwaggerHostType defaultHostType = SwaggerHostType.API;

        public Builder apiKey(String apiKey) {
            this.apiKey = com.eviware.soapui.support.StringUtils.emptyIfNull(apiKey);
            return this;
        }

        public SwaggerHubServiceManager build() {
            return new SwaggerHubServiceManager(this);
        }

        public Builder host(String host) {
            this.host = com.eviware.soapui.support.StringUtils.emptyIfNull(host);
            return this;
        }

        public Builder defaultHostType(SwaggerHostType defaultHostType) {
            this.defaultHostType = defaultHostType;
            return this;
        }
        public Builder protocol(String protocol) {
            this.protocol = com.eviware.soapui.support.StringUtils.emptyIfNull(protocol);
            return this;
        }
    }
}
