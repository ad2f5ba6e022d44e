// Stand-in for the host platform's failure to reach a Git hosting server's token page.
package com.welvitro.readyapi.integrations.vcs.git;

public class AuthException extends Exception {
    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
