// Stand-in for the host platform's vault client: reads secrets over HTTP from the vault at the project's
// address (GET <address>/v1/<path>, answer {"data":{"value":...}}) and caches them per project.
package com.welvitro.readyapi.vault;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang3.StringUtils;

public class VaultSessionStore {
    public static final String TOKEN_PROPERTY = "readyapi.vault.token";
    private static final VaultSessionStore INSTANCE = new VaultSessionStore();

    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final HttpClient httpClient = HttpClient.newHttpClient();

    public static VaultSessionStore getInstance() {
        return INSTANCE;
    }

    /**
     * The session key starts with the project id; the project's settings name the vault to ask.
     */
    public String resolveSecret(String sessionKey, String cacheKey, String secretPath) throws VaultException {
        String cached = secrets.get(cacheKey);
        if (cached != null) {
            return cached;
        }
        String secret = fetch(findSettings(StringUtils.substringBefore(sessionKey, ":")), secretPath);
        secrets.put(cacheKey, secret);
        return secret;
    }

    public void removeByPrefix(String prefix) {
        secrets.keySet().removeIf(key -> key.startsWith(prefix));
    }

    private VaultSettings findSettings(String projectId) throws VaultException {
        for (Project project : ApplicationEnvironment.getWorkspace().getProjectList()) {
            if (project instanceof WsdlProjectPro pro && projectId.equals(pro.getId())) {
                return pro.getVault();
            }
        }
        throw new VaultException("No open project with id " + projectId);
    }

    private String fetch(VaultSettings settings, String secretPath) throws VaultException {
        HttpRequest.Builder request = HttpRequest.newBuilder(
                URI.create(StringUtils.removeEnd(settings.address(), "/") + "/v1/" + secretPath));
        if (StringUtils.isNotBlank(settings.namespace())) {
            request.header("X-Vault-Namespace", settings.namespace());
        }
        String token = System.getProperty(TOKEN_PROPERTY);
        if ("token".equalsIgnoreCase(settings.authMethod()) && token != null) {
            request.header("X-Vault-Token", token);
        }
        try {
            HttpResponse<String> response = httpClient.send(request.build(), HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                throw new VaultException("The vault answered " + response.statusCode() + " for " + secretPath);
            }
            JsonNode value = new ObjectMapper().readTree(response.body()).path("data").path("value");
            if (!value.isTextual()) {
                throw new VaultException("The vault holds no value at " + secretPath);
            }
            return value.asText();
        } catch (IOException e) {
            throw new VaultException("Failed to reach the vault at " + settings.address(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new VaultException("Interrupted while reading " + secretPath, e);
        }
    }
}
