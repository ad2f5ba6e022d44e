/*
 * Keeps SwaggerHub credentials in memory, keyed by UUID, and stores them in the application
 * settings as one XML string. The only instance is made eagerly. Its constructor loads the saved
 * entries. If there are none, it tries to migrate the older workspace login and password settings
 * by trading them for an API key over the network. It then writes the whole set back. Each save
 * rebuilds the XML from every entry in credentialsMap and replaces the stored string.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.auth;

import com.eviware.soapui.config.SwaggerHubSettingConfig;
import com.eviware.soapui.config.SwaggerHubSettingListConfig;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.credentials.storage.AccountCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceManager;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceUtils;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubURLHolder;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubURLHolderAdapter;
import com.welvitro.readyapi.integrations.importers.swaggerhub.settings.SwaggerHubCredentialSettingEntry;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlException;

public class SwaggerHubCredentialsStorage extends AccountCredentialsStorage<SwaggerHubCredentials, SwaggerHubCredentialType> {

    private static final String SH_CREDENTIALS_SETTINGS = "SwaggerHubCredentialsSettings@credentials";
    private static final String SWAGGER_HUB_LOGIN = "SwaggerHubLogin";
    private static final String SWAGGER_HUB_PASSWORD = "SwaggerHubPassword";
    private static final String SWAGGER_HUB_URL = "SwaggerHubURL";
    /**
     * Because this is created in the static initializer, reading the settings, and any network
     * call to migrate, happens when this class is first loaded.
     */
    private static SwaggerHubCredentialsStorage instance = new SwaggerHubCredentialsStorage();


    private SwaggerHubCredentialsStorage() {
        readSavedSettings();
    }

    public static SwaggerHubCredentialsStorage instance() {
        return instance;
    }

    /**
     * findAny picks any one of the stored credentials, so which one is chosen is not fixed here
     * when there are several. It returns null when none are stored.
     */
    public SwaggerHubCredentials getActiveCredentials() {
        Optional<SwaggerHubCredentials> credentials = getCredentialsList().stream().findAny();
        return credentials.isPresent() ? credentials.get() : null;
    }

    @Override
    protected final void saveSettings() {
        SwaggerHubSettingListConfig swaggerHubSettingListConfig =
                SwaggerHubSettingListConfig.Factory.newInstance();
        // Each entry is converted on its own. An entry that throws is logged and left out, and the
        // remaining entries are still written.
        for (Map.Entry<UUID, SwaggerHubCredentials> credentialsMapEntry : credentialsMap.entrySet()) {
            SwaggerHubCredentials credential = credentialsMapEntry.getValue();
            try {
                SwaggerHubCredentialSettingEntry swaggerHubCredentialSettingEntry =
                        new SwaggerHubCredentialSettingEntry(credentialsMapEntry.getKey(), credential);
                swaggerHubCredentialSettingEntry.toConfig(swaggerHubSettingListConfig.addNewEntry());
            } catch (Exception e) {
                Logging.logError(e, "Failed to save Swagger credentials.");
            }
        }
        // The full list replaces the old setting. An empty map writes an XML list with no entries.
        ApplicationEnvironment.getSettings().setString(SH_CREDENTIALS_SETTINGS, swaggerHubSettingListConfig.xmlText());
    }

    private void readSavedSettings() {
        try {
            List<SwaggerHubSettingConfig> credentialsSettingList = getSwaggerHubSettingsList();
            for (SwaggerHubSettingConfig credentialsSetting : credentialsSettingList) {
                SwaggerHubCredentialSettingEntry setting = new SwaggerHubCredentialSettingEntry(credentialsSetting);
                SwaggerHubCredentials credentials = new SwaggerHubCredentials(setting.getUrl(), setting.getUsername(),
                        setting.getApiKey());
                // The UUID that was saved is used again, so a credential keeps the same key across
                // restarts.
                setCredentials(setting.getId(), credentials, false);
            }
            // Migration runs only when no entries in the new format exist. After the save below,
            // later starts find a non-empty list and skip this step.
            if (credentialsSettingList.isEmpty()) {
                SwaggerHubCredentials credential = getCredentialFromOldSettings();
                if (credential != null) {
                    addCredentials(credential, true);
                }
            }
            // Saving here writes any migrated credential in the new format. It also rewrites the
            // entries that were just loaded.
            saveSettings();
        } catch (Exception e) {
            Logging.logError(e, "Failed to read Swagger credentials.");
        }
    }

    private List<SwaggerHubSettingConfig> getSwaggerHubSettingsList() throws XmlException {
        String settings = ApplicationEnvironment.getSettings().getString(SH_CREDENTIALS_SETTINGS, "");
        // A missing or blank setting gives an empty list without trying to parse it.
        if (StringUtils.isBlank(settings)) {
            return Collections.emptyList();
        }
        return SwaggerHubSettingListConfig.Factory.parse(settings).getEntryList();
    }

    @Nullable
    private SwaggerHubCredentials getCredentialFromOldSettings() throws Exception {
        Workspace workspace = ApplicationEnvironment.getWorkspace();
        String password = workspace.getSettings().getString(SWAGGER_HUB_PASSWORD, "");
        String username = workspace.getSettings().getString(SWAGGER_HUB_LOGIN, "");

        // Migration is skipped only when both values are blank. If only one of them is set, the
        // code still goes on to request a key.
        if (StringUtils.isBlank(password) && StringUtils.isBlank(username)) {
            return null;
        }

        // If the older settings have no URL stored, the public SwaggerHub address is used.
        String url = workspace.getSettings().getString(SWAGGER_HUB_URL, "https://api.swaggerhub.com/");

        // The username and password are exchanged for an API key, and only that key is kept in the
        // new credentials. Any exception passes up to the catch in readSavedSettings.
        String apiKey = getApiKey(username, password, url);

        return new SwaggerHubCredentials(url, username, apiKey);
    }

    private String getApiKey(String username, String password, String url) throws Exception {
        SwaggerHubServiceManager.Builder builder = new SwaggerHubServiceManager.Builder();
        SwaggerHubServiceManager swaggerHubServiceManager = builder.build();
        // The on-premise flag is needed so the holder can build the right token endpoint for this
        // URL.
        SwaggerHubURLHolder swaggerHubURLHolder = new SwaggerHubURLHolderAdapter(url,
                SwaggerHubServiceUtils.isOnPremise(url));
        return swaggerHubServiceManager.getApiService().getApiKey(username, password,
                swaggerHubURLHolder.getSwaggerHubTokenUrl());
    }
}
