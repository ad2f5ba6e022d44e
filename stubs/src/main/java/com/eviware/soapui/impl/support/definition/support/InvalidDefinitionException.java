// Stand-in for the host platform's error of an API definition that can't be read.
package com.eviware.soapui.impl.support.definition.support;

public class InvalidDefinitionException extends Exception {
    private final String url;

    public InvalidDefinitionException(String url, Exception cause) {
        super(cause);
        this.url = url;
    }

    public InvalidDefinitionException(Exception cause) {
        this(null, cause);
    }

    /**
     * What the user is told: which definition failed and why.
     */
    public String getDetailedMessage() {
        String reason = getCause() == null ? getMessage() : getCause().getMessage();
        return url == null ? "The definition is invalid: " + reason : "The definition at " + url + " is invalid: " + reason;
    }
}
