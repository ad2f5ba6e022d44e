// Stand-in for the host platform's reaction to a secret that could not be resolved.
package com.welvitro.readyapi.vault;

public interface VaultErrorHandler {
    void onNotConfigured(String projectName, String secretPath);

    void onSecretFetchFailure(String projectName, String secretPath, VaultException exception);
}
