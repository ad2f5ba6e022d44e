// Stand-in for the host platform's error for an API-catalogue reply that is not the expected JSON.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception;

import org.apache.http.HttpResponse;

public class SwaggerHubUnexpectedResponseException extends Exception {
    public SwaggerHubUnexpectedResponseException(HttpResponse response) {
        super("Unexpected response: " + (response == null ? "no response" : response.getStatusLine()));
    }

    /**
     * The message to show the user.
     */
    public String getUserFriendlyMessage() {
        return getMessage();
    }
}
