// Stand-in for the host platform's error for a failed API-catalogue request (a non-OK HTTP status).
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception;

import org.apache.http.HttpResponse;

public class SwaggerHubBadConnectionException extends Exception {
    public SwaggerHubBadConnectionException(HttpResponse response) {
        super("Request failed: " + (response == null ? "no response" : response.getStatusLine()));
    }

    /**
     * The message to show the user.
     */
    public String getUserFriendlyMessage() {
        return getMessage();
    }
}
