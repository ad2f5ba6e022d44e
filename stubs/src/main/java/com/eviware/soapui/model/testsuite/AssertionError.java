// Stand-in for the host platform's error found by an assertion, with its message.
package com.eviware.soapui.model.testsuite;

public class AssertionError {
    private final String message;

    public AssertionError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
