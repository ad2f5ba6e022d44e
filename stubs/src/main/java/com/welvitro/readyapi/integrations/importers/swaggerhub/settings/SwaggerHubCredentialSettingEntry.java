// Stand-in for the host platform's settings form of one API-catalogue account (id, url, user name, API key).
package com.welvitro.readyapi.integrations.importers.swaggerhub.settings;

import com.eviware.soapui.config.SwaggerHubSettingConfig;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;

import java.util.UUID;

/**
 * Copies an account's id, URL, user name and API key from credentials or a settings config, and
 * writes them to a config, skipping null fields.
 */
public class SwaggerHubCredentialSettingEntry {

    private final UUID id;
    private final String url;
    private final String username;
    private final String apiKey;

    public SwaggerHubCredentialSettingEntry(UUID id, SwaggerHubCredentials credentials) {
        this.id = id;
        this.url = credentials.getUrl();
        this.username = credentials.getName();
        this.apiKey = credentials.getAPIKey();
    }

    public SwaggerHubCredentialSettingEntry(SwaggerHubSettingConfig config) {
        this.id = UUID.fromString(config.getId());
        this.url = config.getUrl();
        this.username = config.getUsername();
        this.apiKey = config.getApiKey();
    }

    public void toConfig(SwaggerHubSettingConfig config) {
        config.setId(id.toString());
        if (url != null) {
            config.setUrl(url);
        }
        if (username != null) {
            config.setUsername(username);
        }
        if (apiKey != null) {
            config.setApiKey(apiKey);
        }
    }

    public UUID getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getApiKey() {
        return apiKey;
    }
}
