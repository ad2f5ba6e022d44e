// Stand-in for the host platform's error of an API definition that can't be read or is not valid.
package com.eviware.soapui.impl.support.definition.support;

import com.eviware.soapui.support.SoapUIException;

public class InvalidDefinitionException extends SoapUIException {
    private final String url;
    private String message;

    public InvalidDefinitionException(String url, Exception cause) {
        super(cause == null ? null : cause.toString(), cause);
        this.url = url;
    }

    public InvalidDefinitionException(Exception cause) {
        this(null, cause);
    }

    /**
     * A definition that was read and is not valid, with what is wrong.
     */
    public InvalidDefinitionException(String message) {
        super(message);
        this.url = null;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message != null ? message : super.getMessage();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * What the user is told: which definition failed and why.
     */
    public String getDetailedMessage() {
        if (message != null) {
            return message;
        }
        String reason = getCause() == null ? getMessage() : getCause().getMessage();
        return url == null ? "The definition is invalid: " + reason : "The definition at " + url + " is invalid: " + reason;
    }
}
