package com.welvitro.readyapi.integrations.importers.swaggerhub.auth;

import com.eviware.soapui.impl.support.HttpUtils;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsName;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceUtils;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubURLHolder;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubURLHolderAdapter;

public class SwaggerHubCredentials implements HasCredentialsName, HasCredentialsType<SwaggerHubCredentialType> {

    private String url;
    private String name;
    private String apiKey;

    public SwaggerHubCredentials(String name, String apiKey) {
        this("https://api.swaggerhub.com/", name, apiKey);
    }

    public SwaggerHubCredentials(String url, String name, String apiKey) {
        this.url = url;
        this.name = name;
        this.apiKey = apiKey;
    }

    @Override
    public SwaggerHubCredentialType getType() {
        // The result is recomputed on each call, so it follows the URL as last set. If
        // SwaggerHubServiceUtils.isOnPremise(url) is true it is SWAGGER_HUB_ON_PREMISE, and
        // otherwise it is SWAGGER_HUB.
        return SwaggerHubServiceUtils.isOnPremise(url)
                ? SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE : SwaggerHubCredentialType.SWAGGER_HUB;
    }

    public String getUrl() {
        return url;
    }

    public SwaggerHubURLHolder getUrlHolder() {
        // A new adapter is made on each call, using the url and the on-premise flag as they are
        // now. The overridden getSwaggerHubHost reads the outer object's url field when it is
        // called, not when the adapter is built.
        return new SwaggerHubURLHolderAdapter(url, SwaggerHubServiceUtils.isOnPremise(url)) {
            @Override
            public String getSwaggerHubHost() {
                return HttpUtils.extractHost(SwaggerHubCredentials.this.url);
            }
        };
    }

    @Override
    public String getName() {
        return name;
    }

    public String getAPIKey() {
        return apiKey;
    }

    public void setUrl(String newUrl) {
        this.url = newUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

}
