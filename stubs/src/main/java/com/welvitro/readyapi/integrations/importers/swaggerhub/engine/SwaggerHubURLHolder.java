// Stand-in for the host platform's view of an API-catalogue address: base URL, host, on-premise flag, token URL.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import org.apache.commons.lang3.StringUtils;

public interface SwaggerHubURLHolder {
    String TOKEN_PATH = "/token";

    boolean isOnPrem();

    String getSwaggerHubUrlValue();

    String getSwaggerHubHost();

    /**
     * The URL that exchanges a user name and password for an API key. An on-premise server serves
     * its API under "/v1", as the specs listing does.
     */
    default String getSwaggerHubTokenUrl() {
        String base = StringUtils.stripEnd(StringUtils.defaultString(getSwaggerHubUrlValue()).trim(), "/");
        return isOnPrem() ? base + SwaggerHubService.PATH_ON_PREM + TOKEN_PATH : base + TOKEN_PATH;
    }
}
