// Stand-in for the host platform's checked application exception.
package com.welvitro.ready.core.exception;

public class ReadyApiException extends Exception {
    public ReadyApiException(String message) {
        super(message);
    }

    public ReadyApiException(Throwable cause) {
        super(cause);
    }
}
