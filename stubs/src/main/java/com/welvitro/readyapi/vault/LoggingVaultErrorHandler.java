// Stand-in for the host platform's default vault error handler: it writes the failure to the log.
package com.welvitro.readyapi.vault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingVaultErrorHandler implements VaultErrorHandler {
    private static final Logger logger = LoggerFactory.getLogger(LoggingVaultErrorHandler.class);

    @Override
    public void onNotConfigured(String projectName, String secretPath) {
        logger.warn("No vault is configured for project [{}]; secret [{}] is not resolved", projectName, secretPath);
    }

    @Override
    public void onSecretFetchFailure(String projectName, String secretPath, VaultException exception) {
        logger.error("Failed to read secret [{}] for project [{}]: {}", secretPath, projectName, exception.getMessage());
    }
}
