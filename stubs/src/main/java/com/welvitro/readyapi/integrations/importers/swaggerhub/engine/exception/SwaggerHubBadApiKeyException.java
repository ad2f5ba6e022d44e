// Stand-in for the host platform's error for an API key the API catalogue refused (HTTP 401).
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception;

public class SwaggerHubBadApiKeyException extends Exception {
    public SwaggerHubBadApiKeyException() {
        super("The API key was not accepted");
    }

    /**
     * The message to show the user.
     */
    public String getUserFriendlyMessage() {
        return getMessage();
    }
}
