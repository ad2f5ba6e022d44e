// Stand-in for the host platform's failure of a Git command.
package com.welvitro.readyapi.integrations.vcs.git;

public class GitException extends Exception {
    public GitException(String message, Throwable cause) {
        super(message, cause);
    }
}
