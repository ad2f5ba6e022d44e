// Stand-in for the host platform's store of Git accounts, kept as JSON in the application settings.
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.credentials.storage.AccountCredentialsStorage;

import java.util.Map;
import java.util.UUID;

public class GitCredentialStorage extends AccountCredentialsStorage<Credentials, CredentialsType> {
    static final String GIT_CREDENTIALS_SETTINGS = "GitCredentialsSettings@credentials";
    private static final Gson GSON = new Gson();
    private static GitCredentialStorage instance;

    private GitCredentialStorage() {
        String saved = ApplicationEnvironment.getSettings().getString(GIT_CREDENTIALS_SETTINGS, "{}");
        for (Map.Entry<String, com.google.gson.JsonElement> entry : JsonParser.parseString(saved).getAsJsonObject().entrySet()) {
            JsonObject value = entry.getValue().getAsJsonObject();
            Class<? extends Credentials> type = CredentialsType.valueOf(value.get("type").getAsString()) == CredentialsType.GIT_SSH
                    ? SshPassphraseCredentials.class : HttpCredentials.class;
            credentialsMap.put(UUID.fromString(entry.getKey()), GSON.fromJson(value, type));
        }
    }

    public static synchronized GitCredentialStorage instance() {
        if (instance == null) {
            instance = new GitCredentialStorage();
        }
        return instance;
    }

    @Override
    protected void saveSettings() {
        ApplicationEnvironment.getSettings().setString(GIT_CREDENTIALS_SETTINGS, GSON.toJson(credentialsMap));
    }
}
