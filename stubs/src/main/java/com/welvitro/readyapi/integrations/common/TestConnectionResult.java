// Stand-in for the host platform's outcome of an integration account's connection test.
package com.welvitro.readyapi.integrations.common;

public enum TestConnectionResult {
    SUCCESS("Connection succeeded."),
    FAILED("Could not connect to the server. Check the URL and your network."),
    AUTHENTICATION_FAILED("Authentication failed. Check your credentials.");

    private final String message;

    TestConnectionResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
