// Stand-in for the host platform's error of a definition that cannot be read or is not valid.
package com.eviware.soapui.impl.support.definition.support;

public class InvalidDefinitionException extends Exception {
    private String message;

    public InvalidDefinitionException(String message) {
        this(message, null);
    }

    public InvalidDefinitionException(String message, Throwable cause) {
        super(message, cause);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
